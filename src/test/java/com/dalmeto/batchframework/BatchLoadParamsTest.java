/*
 * Checks that the batch-load property file name and instance given to runBatch reach the server
 * only in the context of parse requests. Factory answers every naming lookup with a new Home. That
 * Home's Controllers add each request context to the shared contexts list before handing the
 * request to the ordinary controller bean. Two input lines should give four server calls, a parse
 * and a transaction for each record. Only the parse contexts may carry BatchLoadParams.
 */
package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalmeto.base.exception.DWLResponseException;
import com.dalmeto.base.requestHandler.beans.DWLServiceController;
import com.dalmeto.base.requestHandler.beans.DWLServiceControllerBean;
import com.dalmeto.base.requestHandler.beans.DWLServiceControllerHomeBean;

import java.io.Serializable;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class BatchLoadParamsTest {

	/** The context of each request that reached the server */
	static final List<HashMap> contexts = Collections.synchronizedList(new ArrayList<>());

	/** Naming factory of the test: answers the lookup with a home whose controllers keep each request's context */
	public static class Factory implements InitialContextFactory {
		/**
		 * The environment is ignored. The protected InitialContext(true) constructor defers
		 * initialization, so building this context does not itself look up the configured factory,
		 * which may be this very class.
		 */
		public Context getInitialContext(Hashtable environment) throws NamingException {
			return new InitialContext(true) {
				// The name is not checked; any lookup gets a fresh Home, and therefore a fresh set
				// of records.
				public Object lookup(String name) {
					return new Home();
				}
			};
		}
	}

	public static class Home extends DWLServiceControllerHomeBean {
		/**
		 * The home passes itself to the controller, so every request through one lookup shares
		 * that home.
		 */
		public DWLServiceController create() {
			return new Controller(this);
		}
	}

	public static class Controller extends DWLServiceControllerBean {
		public Controller(Home home) {
			super(home);
		}

		public Serializable processRequest(HashMap context, Serializable request) throws DWLResponseException {
			// The context is kept before the request is processed, so contexts of requests that
			// the server refuses are counted too.
			contexts.add(context);
			return super.processRequest(context, request);
		}
	}

	/**
	 * contexts is static and never cleared, so the count of four below holds only while this is
	 * the one test that sends requests through Factory.
	 */
	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theyReachTheServerInTheParseRequestsOnly(@TempDir Path dir) throws Exception {
		Path input = BatchRunner.input(dir, "<a>1</a>", "<a>2</a>");

		// The extension is batchload, the property file is load.properties, the instance is 2, and
		// nothing is typed.
		String console = BatchRunner.run(input.toString(), dir.resolve("results.txt").toString(), "batchload", "load.properties", "2", "");

		assertTrue(console.contains("Records written: 2"), console);
		// Map equality compares entries across implementations, so this immutable map can equal
		// the HashMap found in the context.
		Map params = Map.of("BatchLoadPropertyFileName", "load.properties", "Instance", "2");
		int parsed = 0;
		for (HashMap context : contexts) {
			if ("parse".equals(context.get("OperationType"))) {
				assertEquals(params, context.get("BatchLoadParams"));
				parsed++;
			} else {
				assertFalse(context.containsKey("BatchLoadParams"), context.toString());
			}
		}
		// Two records each make one parse call and one transaction call, so the expected counts
		// are 2 parse contexts and 4 contexts in all.
		assertEquals(2, parsed);
		assertEquals(4, contexts.size());
	}
}
