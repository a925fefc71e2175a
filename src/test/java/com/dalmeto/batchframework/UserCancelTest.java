/*
 * Tests cancelling a batch from standard input. In the first test a slow extension processes 30
 * records while "x" and then "q" are typed. The second test runs UserCancel alone on empty input,
 * with an IShutdown that counts isShuttingDown calls and records any requestShutdown.
 */
package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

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

		// A line other than q comes before the q, so the run must keep reading input until the q
		// arrives.
		String console = BatchRunner.run(input.toString(), output.toString(), "slow", "x\nq\n");

		assertTrue(console.contains("Type q and press Enter to cancel the batch run."), console);
		// All 30 records are still reported as done, although a cancelled run writes only some of
		// them.
		assertTrue(console.contains("Done: 30 records"), console);
		// A limit of 20 out of 30 leaves a margin: the test passes when cancelling stops the run
		// well before the last record is written.
		assertTrue(Files.readAllLines(output).size() < 20, console);
	}

	@Test
	@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void anInputAtItsEndIsReadOnceAndCancelsNothing() throws Exception {
		AtomicInteger checks = new AtomicInteger();
		AtomicBoolean requested = new AtomicBoolean();
		IShutdown controller = new IShutdown() {
			public void requestShutdown() {
				requested.set(true);
			}

			public boolean isShuttingDown() {
				checks.incrementAndGet();
				return false;
			}
		};

		// start returns at once, so the thread named Cancel is found and joined before the counts
		// are read; the join gives up after 5 seconds.
		BatchRunner.console("", () -> new UserCancel(controller).start());
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("Cancel")) {
				thread.join(5000);
			}
		}

		// At the end of its input the thread checks isShuttingDown exactly once and stops without
		// requesting a shutdown.
		assertEquals(1, checks.get());
		assertFalse(requested.get());
	}
}
