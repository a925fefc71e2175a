/*
 * Default pass-through consumer that only reports its own name.
 */
package com.dalmeto.batchframework.consumers;

public class ReaderConsumer extends Consumer {
	private static final String _name = "ReaderConsumer";

	@Override
	public String getName() {
		return _name;
	}
}
