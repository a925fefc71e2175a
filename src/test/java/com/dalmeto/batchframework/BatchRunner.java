package com.dalmeto.batchframework;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/** Runs a batch as main() does, with what the user types as standard input, and keeps what it prints */
final class BatchRunner {

	/** Two good requests, a malformed line and a repeat of the first request */
	static final String[] REQUESTS = {
		"<addParty><name>Ann</name></addParty>",
		"<addParty><name>Bob</name></addParty>",
		"<addParty><name>Broken",
		"<addParty><name>Ann</name></addParty>"};

	/**
	 * One request per line in dir/requests.txt; a second call in the same dir overwrites that
	 * file.
	 */
	static Path input(Path dir, String... lines) throws Exception {
		return Files.write(dir.resolve("requests.txt"), Arrays.asList(lines));
	}

	static String run(String input, String output, String extension, String typed) {
		// No property file and no instance, as when main gets only the first three arguments.
		return run(input, output, extension, null, null, typed);
	}

	static String run(String input, String output, String extension, String batchLoadPropertyFile, String instance, String typed) {
		return console(typed, () -> new BatchController().runBatch(input, output, extension, batchLoadPropertyFile, instance));
	}

	/** Runs the given code with what the user types as standard input, and returns what it prints */
	static String console(String typed, Runnable batch) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// getBytes uses the platform charset, which is enough for the ASCII used in these tests.
		System.setIn(new ByteArrayInputStream(typed.getBytes()));
		System.setOut(new PrintStream(console, true));
		try {
			batch.run();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return console.toString();
	}
}
