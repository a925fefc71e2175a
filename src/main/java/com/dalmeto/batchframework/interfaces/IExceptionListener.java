package com.dalmeto.batchframework.interfaces;

/**
 * Receives failures reported during processing; both methods return a boolean to the caller.
 */
public interface IExceptionListener {
	/**
	 * Exception occurred.
	 * @param Exception exception
	 * @param Object messageID
	 * @param String procName
	 */
	boolean exceptionOccurred(Exception exception, String procName, Object messageID);

	/**
	 * Critical error occurred.
	 * @param Throwable error
	 * @param String procName
	 */
	boolean criticalErrorOccurred(Throwable error, String procName);

}
