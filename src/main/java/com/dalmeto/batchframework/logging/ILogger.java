package com.dalmeto.batchframework.logging;

/**
 * Logging contract for the batch framework with FATAL, ERROR, WARNING, INFO and DEBUG levels; INFO
 * has no Throwable overload.
 */
public interface ILogger {
	/**
	 * Interface fields are implicitly public, static and final, so this constant is visible
	 * through every implementing class.
	 */
	static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2003, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Simple method for logging FATAL level
	 * @param msg the message to be logged as "FATAL"
	 * @param t thrown exception to be logged as FATAL
	 */
	void fatal(String msg, Throwable t);

	/**
	 * Simple method for logging FATAL level
	 * @param msg the message to be logged as "FATAL"
	 */
	void fatal(String msg);

	/**
	 * Simple method for logging ERROR level
	 * @param msg the message to be logged as "ERROR"
	 * @param t thrown exception to be logged as ERROR
	 */
	void error(String msg, Throwable t);
	/**
	 * Simple method for logging ERROR level
	 * @param msg the message to be logged as "ERROR"
	 */
	void error(String msg);

	/**
	 * Simple method for logging WARNING level
	 * @param msg the message to be logged as "WARNING"
	 * @param t thrown exception to be logged as WARNING
	 */
	void warning(String msg, Throwable t);

	/**
	 * Simple method for logging WARNING level
	 * @param msg the message to be logged as "WARNING"
	 */
	void warning(String msg);

	/**
	 * Simple method for logging INFO level
	 * @param msg the message to be logged as "INFO"
	 */
	void info(String msg);
	
	/**
	 * Simple method for logging DEBUG level
	 * @param msg the message to be logged as "DEBUG"
	 * @param t thrown exception to be logged as DEBUG
	 */
	void debug(String msg, Throwable t);

	/**
	 * Simple method for logging DEBUG level
	 * @param msg the message to be logged as "DEBUG"
	 */
	void debug(String msg);
}
