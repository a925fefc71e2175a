/*
 * Checks that the logger from LoggingFactory passes each call to log4j at the matching level;
 * warning maps to WARN. A call with a Throwable is expected to give two events, first the message
 * and then the cause's message at the same level. The test attaches an appender that collects the
 * events and lowers the level to ALL, then restores both.
 */
package com.dalmeto.batchframework.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

class LoggingFactoryTest {

	@Test
	void eachLevelReachesLog4jAtTheMatchingLevel() {
		List<String> events = new ArrayList<>();
		AppenderSkeleton appender = new AppenderSkeleton() {
			protected void append(LoggingEvent event) {
				events.add(event.getLevel() + " " + event.getMessage());
			}

			public void close() {
			}

			public boolean requiresLayout() {
				return false;
			}
		};
		// Logger here is this package's class, not log4j's, which is written out in full.
		org.apache.log4j.Logger log4j = org.apache.log4j.Logger.getLogger(Logger.class);
		// The level is saved so it can be put back; in log4j getLevel is null for a logger that
		// inherits its level, and setting null restores that inheritance.
		Level level = log4j.getLevel();
		log4j.setLevel(Level.ALL);
		log4j.addAppender(appender);
		try {
			ILogger logger = LoggingFactory.getLogger();
			Throwable cause = new Exception("cause");
			logger.fatal("f1", cause);
			logger.fatal("f2");
			logger.error("e1", cause);
			logger.error("e2");
			logger.warning("w1", cause);
			logger.warning("w2");
			logger.info("i");
			logger.debug("d1", cause);
			logger.debug("d2");
		} finally {
			log4j.removeAppender(appender);
			log4j.setLevel(level);
		}

		// Each call with a cause adds a second event holding the cause's message, as in "FATAL f1"
		// followed by "FATAL cause".
		assertEquals(List.of("FATAL f1", "FATAL cause", "FATAL f2", "ERROR e1", "ERROR cause", "ERROR e2",
			"WARN w1", "WARN cause", "WARN w2", "INFO i", "DEBUG d1", "DEBUG cause", "DEBUG d2"), events);
	}
}
