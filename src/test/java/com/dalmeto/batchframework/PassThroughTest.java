/*
 * Checks that with the passthrough extension each record comes out unchanged as its own result, in
 * input order, even when the lines are not XML.
 */
package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class PassThroughTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aConsumerAndAProxyConsumerPassEachRecordThroughCompleted(@TempDir Path dir) throws Exception {
		Path input = BatchRunner.input(dir, "one", "two", "three");
		Path output = dir.resolve("results.txt");

		String console = BatchRunner.run(input.toString(), output.toString(), "passthrough", "");

		assertTrue(console.contains("Done: 3 records"), console);
		assertEquals(List.of("0,one,one", "1,two,two", "2,three,three"), Files.readAllLines(output));
	}
}
