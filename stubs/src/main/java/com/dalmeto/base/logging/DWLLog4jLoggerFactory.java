/*
 * Stand-in for the maker's base library log4j logger factory
 * (com.dalmeto.base.logging.DWLLog4jLoggerFactory): hands out an IDWLLogger
 * that writes through the log4j logger of the given class; fine is log4j's DEBUG.
 */
package com.dalmeto.base.logging;

import org.apache.log4j.Logger;

public class DWLLog4jLoggerFactory {

	public IDWLLogger getLogger(Class clazz) {
		final Logger log = Logger.getLogger(clazz);
		return new IDWLLogger() {
			public boolean isFineEnabled() {
				return log.isDebugEnabled();
			}

			public void fine(String message) {
				log.debug(message);
			}

			public void info(String message) {
				log.info(message);
			}

			public void warn(String message) {
				log.warn(message);
			}

			public void error(String message) {
				log.error(message);
			}

			public void fatal(String message) {
				log.fatal(message);
			}
		};
	}
}
