/*
 * Checks BatchProperties.filterMap. Called with a prefix alone, it keeps the keys that start with
 * the prefix and a dot, with that part removed, and it drops a key that is nothing but the prefix
 * and the dot. Called with null as the third argument, it strips only the bare prefix. An empty
 * prefix returns the same entries, and a null map gives an empty one.
 */
package com.dalmeto.batchframework.configuration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BatchPropertiesTest {

	@Test
	void filterMapKeepsThePrefixedKeysWithoutTheirPrefix() {
		Map input = new HashMap();
		input.put("Parser.number", "2");
		input.put("Parser.classname", "Consumer");
		input.put("ParserQueue", "FIFOQueue");
		input.put("Parser.", "empty key");
		input.put("Reader.number", "1");

		Map expected = new HashMap();
		expected.put("number", "2");
		expected.put("classname", "Consumer");
		// "Parser.number" becomes "number"; "ParserQueue" lacks the dot after the prefix and
		// "Reader.number" has another prefix, so both are left out.
		assertEquals(expected, BatchProperties.filterMap(input, "Parser"));

		expected.clear();
		expected.put("Queue", "FIFOQueue");
		expected.put(".number", "2");
		expected.put(".classname", "Consumer");
		expected.put(".", "empty key");
		// Only "Parser" is stripped here, so "ParserQueue" becomes "Queue" and "Parser." becomes
		// ".".
		assertEquals(expected, BatchProperties.filterMap(input, "Parser", null));

		assertEquals(input, BatchProperties.filterMap(input, ""));
		assertEquals(new HashMap(), BatchProperties.filterMap(null, "Parser"));
	}
}
