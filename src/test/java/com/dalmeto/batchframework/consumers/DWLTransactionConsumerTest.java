/*
 * Tests DWLTransactionConsumer against a server set up through CustomerSingleton.init, allowing
 * one try. In the first test a good request comes back as the same message, valid and completed. A
 * repeated request becomes invalid but completed, and its content is replaced by the server's
 * error. Once the exception listener answers true, that error is thrown instead. The second test
 * shows that init refuses a negative retry delay.
 */
package com.dalmeto.batchframework.consumers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeto.base.exception.DWLResponseException;
import com.dalmeto.batchframework.delegate.CustomerSingleton;
import com.dalmeto.batchframework.interfaces.IExceptionListener;
import com.dalmeto.batchframework.queue.BatchMessage;
import com.dalmeto.batchframework.util.ValidationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DWLTransactionConsumerTest {

	private static Map server(String retryDelay) {
		Map server = new HashMap();
		server.put("provider_url", "iiop://localhost:2809");
		// A single try means a refused request fails at once instead of being sent again.
		server.put("MaxTries", "1");
		server.put("RetryDelay", retryDelay);
		return server;
	}

	private static Map context(String operation) {
		Map context = new HashMap();
		context.put("OperationType", operation);
		return context;
	}

	private static BatchMessage message(int id, String content) {
		BatchMessage msg = new BatchMessage();
		msg.setMessageID(Integer.valueOf(id));
		msg.setMessageContent(content);
		return msg;
	}

	@Test
	void aServerErrorMakesTheRecordInvalidAndIsRethrownPastTheLimit() throws Exception {
		CustomerSingleton.init(server("0"), context("parse"), context("transaction"));
		List told = new ArrayList();
		// An array element can change after the anonymous listener captures it, so the test can
		// switch the answer later.
		final boolean[] limitPassed = {false};
		DWLTransactionConsumer consumer = new DWLTransactionConsumer();
		consumer.setExceptionListener(new IExceptionListener() {
			public boolean exceptionOccurred(Exception exception, String name, Object id) {
				// The listener records the consumer's name and the message ID; its answer decides
				// whether consume rethrows the exception.
				told.add(name + " " + id);
				return limitPassed[0];
			}

			public boolean criticalErrorOccurred(Throwable error, String name) {
				return false;
			}
		});

		BatchMessage first = message(0, "<a>1</a>");
		// consume returns the very message it was given rather than a copy.
		assertSame(first, consumer.consume(first));
		assertTrue(first.isValid() && first.isCompleted());

		BatchMessage repeat = message(1, "<a>1</a>");
		// The same request is sent again, so the server refuses it as a duplicate with code 12315.
		consumer.consume(repeat);
		assertFalse(repeat.isValid());
		assertTrue(repeat.isCompleted());
		assertEquals("12315: multiple records found for a", repeat.getMessageContent());

		limitPassed[0] = true;
		// A third duplicate now gets true from the listener, so consume throws instead of marking
		// the message.
		assertThrows(DWLResponseException.class, () -> consumer.consume(message(2, "<a>1</a>")));
		// The first message succeeded and is not reported; messages 1 and 2 are.
		assertEquals(List.of("DWLTransactionConsumer 1", "DWLTransactionConsumer 2"), told);
	}

	@Test
	void aNegativeRetryDelayIsRefused() {
		// -1 is below the minimum the delay allows, so init fails before any request is sent.
		assertThrows(ValidationException.class,
			() -> CustomerSingleton.init(server("-1"), context("parse"), context("transaction")));
	}
}
