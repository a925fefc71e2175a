/*
 * Holds one process-wide Customer; init replaces it on each call, and getInstance returns null
 * until init has run.
 */
package com.dalmeto.batchframework.delegate;

import java.util.Map;

public final class CustomerSingleton {
	private static Customer _customer = null;

	private CustomerSingleton() {
	}

	public static void init(Map mapServer, Map mapParser, Map mapTransx) throws Exception {
		_customer = new Customer();
		_customer.init(mapServer, mapParser, mapTransx);
	}

	public static ICustomer getInstance() {
		return _customer;
	}
}
