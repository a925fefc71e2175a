package com.dalmeto.batchframework.interfaces;

/**
 * Processes one message and returns the result message; consume may throw any exception.
 */
public interface IConsumer {

	/**
	 * Process request for the passed in message. 
	 * @param msg - Original input message 
	 * @return IMessage - result message
	 */
	public IMessage consume(IMessage msg) throws Exception;

	/**
	 * Sets the listener notified about exceptions.
	 */
	public void setExceptionListener(IExceptionListener anExListener);
}
