/*
 * Stand-in for the maker's base library logger manager
 * (com.dalmeto.base.logging.DWLLoggerManager): hands out the log4j-backed logger.
 */
package com.dalmeto.base.logging;

public class DWLLoggerManager {

	private static final DWLLog4jLoggerFactory factory = new DWLLog4jLoggerFactory();

	public static IDWLLogger getLogger(Class clazz) {
		return factory.getLogger(clazz);
	}
}
