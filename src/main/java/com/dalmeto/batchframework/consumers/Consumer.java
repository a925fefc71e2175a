/*
 * Default pipeline stage: consume logs the message ID at fine level and returns the message
 * unchanged. Subclasses reuse sendExceptionOccurred to ask a registered listener whether a failure
 * should be rethrown.
 */
package com.dalmeto.batchframework.consumers;

import com.dalmeto.base.logging.DWLLoggerManager;
import com.dalmeto.base.logging.IDWLLogger;
import com.dalmeto.batchframework.interfaces.IConsumer;
import com.dalmeto.batchframework.interfaces.IExceptionListener;
import com.dalmeto.batchframework.interfaces.IMessage;

/**
 * Default Consumer class
 */
public class Consumer implements IConsumer {
	private static final IDWLLogger logger
		= DWLLoggerManager.getLogger(Consumer.class);
	private IExceptionListener _exceptionListener = null;
	private static final String _name = "General Consumer";

	public String getName() {
		return _name;
	}

	public IMessage consume(IMessage msg) throws Exception {
		if (logger.isFineEnabled()) {
			StringBuffer buf = new StringBuffer();
			buf.append(getName());
			buf.append(" >>> ");
			buf.append(msg.getMessageID());

			logger.fine(buf.toString());
		}

		return msg;
	}

	public void setExceptionListener(IExceptionListener exceptionListener) {
		_exceptionListener = exceptionListener;
	}

	/**
	 * Returns true only when a listener is set and it answers true. With no listener the stack
	 * trace is printed and false tells the caller to swallow the error.
	 */
	protected boolean sendExceptionOccurred(
		Exception ex,
		String consumername,
		Object messageID) {
		if (_exceptionListener == null) {
			ex.printStackTrace();
			return false;
		}
		return _exceptionListener.exceptionOccurred(ex, consumername, messageID);
	}

}
