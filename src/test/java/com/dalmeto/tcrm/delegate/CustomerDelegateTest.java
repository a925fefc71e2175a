/*
 * Tests CustomerDelegate and CustomerReflectionDelegate, which are built from a server
 * configuration map and send a context and a request to the server. With the parse operation, a
 * comment before the root is dropped and an empty element comes back in short form. With the
 * transaction operation, the answer names the request and its record. Construction fails on an
 * empty configuration, and it throws NameNotFoundException when the service name is one the naming
 * service does not know.
 */
package com.dalmeto.tcrm.delegate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeto.base.exception.DWLResponseException;

import java.util.HashMap;

import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.Test;

class CustomerDelegateTest {

	private static HashMap serverConfiguration() {
		HashMap cfg = new HashMap();
		cfg.put("provider_url", "iiop://localhost:2809");
		cfg.put("jndi_prefix", "cell/nodes");
		cfg.put("instance_name", "1");
		return cfg;
	}

	private static HashMap context(String operation) {
		HashMap context = new HashMap();
		context.put("OperationType", operation);
		return context;
	}

	@Test
	void bothDelegatesReachTheServerFromTheServerConfiguration() throws Exception {
		CustomerDelegate typed = new CustomerDelegate(serverConfiguration());
		// The comment before the root element is not part of the element returned, so only
		// "<a>1</a>" comes back.
		assertEquals("<a>1</a>", typed.processRequest(context("parse"), "<!--case1--> <a>1</a>"));
		assertEquals("<response request=\"a\" record=\"1\"/>", typed.processRequest(context("transaction"), "<a>1</a>"));

		CustomerReflectionDelegate reflective = new CustomerReflectionDelegate(serverConfiguration());
		// The empty element "<b></b>" comes back in its short form "<b/>".
		assertEquals("<b/>", reflective.processRequest(context("parse"), "<b></b>"));
		// The unterminated "<b>" fails parsing, and the exception carries the XML parser's
		// message.
		DWLResponseException malformed = assertThrows(DWLResponseException.class,
			() -> reflective.processRequest(context("parse"), "<b>"));
		assertTrue(malformed.getMessage().contains("must start and end within the same entity"));
	}

	@Test
	void aServerThatCannotBeFoundIsRefused() {
		// Any exception is accepted here, since the empty map gives neither a provider URL nor a
		// name to look up.
		assertThrows(Exception.class, () -> new CustomerDelegate(new HashMap()));
		HashMap cfg = serverConfiguration();
		cfg.put("service", "com/dalmeto/OtherService");
		// Only the service name changes, so the failure must come from the lookup and not from the
		// rest of the configuration.
		assertThrows(NameNotFoundException.class, () -> new CustomerDelegate(cfg));
	}
}
