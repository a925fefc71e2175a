package com.dalmeto.batchframework.exception;

/**
 * Wraps another exception in its own field rather than the standard cause, so getCause stays null;
 * getMessage and getCausedByException report the wrapped exception when there is one.
 */
public class QueueException extends Exception {

	private Exception causeException = null;

	/**
	 * Default Constructor
	 */
	public QueueException() {
		super();
	}

	/**
	 * Constructor with already exist exception
	 * @param Exception ex
	 */
	public QueueException(Exception ex) {
		super();
		causeException = ex;
	}

	/**
	 * Constructor with message
	 * @param String message
	 */
	public QueueException(String message) {
		super(message);
	}

	/**
	 * Return the causeException.
	 * @return Exception
	 */
	public Exception getCausedByException() {
		if (causeException != null)
			return causeException;
		else
			return this;
	}

	/** 
	 * Returns the message of the cause exception if there is one,
	 * otherwise this exception's own message.
	 */
	public String getMessage() {
		if (causeException != null)
			return causeException.getMessage();
		else
			return super.getMessage();
	}

}
