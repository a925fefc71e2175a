/*
 * Checked exception that the property lookups throw when a requested key is absent.
 */
package com.dalmeto.batchframework.configuration;

public class BatchPropertyNotFoundException extends Exception {
	public BatchPropertyNotFoundException() {
		super();
	}

	public BatchPropertyNotFoundException(String s) {
		super(s);
	}
}
