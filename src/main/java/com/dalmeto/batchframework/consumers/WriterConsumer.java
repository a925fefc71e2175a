/*
 * Default pass-through consumer differing from the base only by name.
 */
package com.dalmeto.batchframework.consumers;

public class WriterConsumer extends Consumer {
	private static final String _name = "WriterConsumer";

	@Override
	public String getName() {
		return _name;
	}
}
