/*
 * Hands out one shared ILogger: a static initializer builds a single Logger when the class loads,
 * every getLogger call returns that same instance, and the private constructor blocks
 * instantiation.
 */
package com.dalmeto.batchframework.logging;

public final class LoggingFactory {
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n"
			+ "(c) Copyright Example Vendor 2003, 2006\n"
			+ "US Government Users Restricted Rights - "
			+ "Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Example Vendor.";

	private static ILogger _logger = null;
	static {
		_logger = new Logger();
	}

	/**
	 * LoggerFactory constructor.
	 */
	private LoggingFactory() {
	}

	public static ILogger getLogger() {
		return _logger;
	}

}
