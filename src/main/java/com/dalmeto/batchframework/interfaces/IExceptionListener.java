package com.dalmeto.batchframework.interfaces;

public interface IExceptionListener {
	/**
	 * Exception occurred.
	 * @param Exception exception
	 * @param Object obj
	 * @param String message
	 */
	boolean exceptionOccurred(Exception exception, String message, Object obj);

	/**
	 * Critical error occurred.
	 * @param Throwable error
	 * @param String message
	 */
	boolean criticalErrorOccurred(Throwable error, String message);

}
