package com.dalmeto.batchframework.logging;

import com.dalmeto.base.logging.DWLLog4jLoggerFactory;
import com.dalmeto.base.logging.IDWLLogger;

/**
 * Adapts ILogger onto one IDWLLogger obtained from the Log4j factory, so every caller logs under
 * the Logger category rather than its own class.
 */
public class Logger implements ILogger {
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2003, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	/**
	 * Created once when the class loads and shared by all instances.
	 */
	private static final IDWLLogger logger =
		(new DWLLog4jLoggerFactory()).getLogger(Logger.class);

	/**
	 * Simple method for logging FATAL level
	 * @param msg the message to be logged as "FATAL"
	 * @param t thrown exception to be logged as FATAL
	 */
	public void fatal(String msg, Throwable t) {
		logger.fatal(msg);
		// Only the localized message of the Throwable is logged, not its stack trace; a null t
		// throws NullPointerException after msg has already been written.
		logger.fatal(t.getLocalizedMessage());
	}

	/**
	 * Simple method for logging FATAL level
	 * @param msg the message to be logged as "FATAL"
	 */
	public void fatal(String msg) {
		logger.fatal(msg);
	}

	/**
	 * Simple method for logging ERROR level
	 * @param msg the message to be logged as "ERROR"
	 * @param t thrown exception to be logged as ERROR
	 */
	public void error(String msg, Throwable t) {
		logger.error(msg);
		logger.error(t.getLocalizedMessage());
	}
	/**
	 * Simple method for logging ERROR level
	 * @param msg the message to be logged as "ERROR"
	 */
	public void error(String msg) {
		logger.error(msg);
	}

	/**
	 * Simple method for logging WARNING level
	 * @param msg the message to be logged as "WARNING"
	 * @param t thrown exception to be logged as WARNING
	 */
	public void warning(String msg, Throwable t) {
		logger.warn(msg);
		logger.warn(t.getLocalizedMessage());
	}

	/**
	 * Simple method for logging WARNING level
	 * @param msg the message to be logged as "WARNING"
	 */
	public void warning(String msg) {
		logger.warn(msg);
	}

	/**
	 * Simple method for logging INFO level
	 * @param msg the message to be logged as "INFO"
	 */
	public void info(String msg) {
		logger.info(msg);
	}
	
	/**
	 * Simple method for logging DEBUG level, written as FINE
	 * @param msg the message to be logged as "FINE"
	 * @param t thrown exception to be logged as FINE
	 */
	public void debug(String msg, Throwable t) {
		// DEBUG is mapped onto the FINE level of the underlying logger.
		logger.fine(msg);
		logger.fine(t.getLocalizedMessage());
	}

	/**
	 * Simple method for logging DEBUG level, written as FINE
	 * @param msg the message to be logged as "FINE"
	 */
	public void debug(String msg) {
		logger.fine(msg);
	}
}
