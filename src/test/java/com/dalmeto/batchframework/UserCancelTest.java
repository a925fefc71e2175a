package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class UserCancelTest {

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void typingQStopsTheProcessing(@TempDir Path dir) throws Exception {
		String[] requests = new String[30];
		for (int i = 0; i < requests.length; i++) {
			requests[i] = "<a>" + i + "</a>";
		}
		Path input = BatchRunner.input(dir, requests);
		Path output = dir.resolve("results.txt");

		String console = BatchRunner.run(input.toString(), output.toString(), "slow", "x\nq\n");

		assertTrue(console.contains("Type q and press Enter to cancel the batch run."), console);
		assertTrue(console.contains("Done: 30 records"), console);
		assertTrue(Files.readAllLines(output).size() < 20, console);
	}
}
