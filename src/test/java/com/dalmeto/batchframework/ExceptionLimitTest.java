/*
 * Checks that under the limit extension a failing record ends the run once the number of failures
 * passes the allowed maximum, which this run reports as 0. The console must show the exceeded
 * maximum and a critical condition. Only the bad first line is written, although all four records
 * are counted as done.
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

class ExceptionLimitTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theRunStopsOnceMoreRecordsFailThanAllowed(@TempDir Path dir) throws Exception {
		// The first line is malformed and fails at once, so the three good lines after it must
		// never reach the results file.
		Path input = BatchRunner.input(dir, "<bad", "<a>1</a>", "<a>2</a>", "<a>3</a>");
		Path output = dir.resolve("results.txt");

		String console = BatchRunner.run(input.toString(), output.toString(), "limit", "");

		assertTrue(console.contains("The maximum number of exceptions allowed (0) was exceeded."), console);
		assertTrue(console.contains("A critical condition occurred"), console);
		// The record count covers all four lines read, even though processing stopped after the
		// first.
		assertTrue(console.contains("Done: 4 records"), console);
		List<String> lines = Files.readAllLines(output);
		assertEquals(List.of("0,<bad,XML document structures must start and end within the same entity."), lines);
	}
}
