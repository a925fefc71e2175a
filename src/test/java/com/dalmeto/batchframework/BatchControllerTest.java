/*
 * Runs whole batches through BatchController and checks both what they print and what they write.
 * Each call goes through BatchRunner, which feeds typed text as standard input and captures
 * standard output. In the results file each record is one comma-separated line: the record number
 * counted from zero, the request line, then either the server's answer or the error message. The
 * failure test covers two cases, an input that cannot be opened and an output whose folder does
 * not exist. Both report the path and end with zero records.
 */
package com.dalmeto.batchframework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * SEPARATE_THREAD runs each test in its own thread, so a batch whose worker threads never finish
 * fails after 30 seconds instead of blocking the build.
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BatchControllerTest {

	/**
	 * JUnit gives each test a fresh empty directory, so results.txt never holds lines from an
	 * earlier test.
	 */
	@TempDir
	Path dir;

	@Test
	void writesOneLinePerRecordWithTheServersAnswerOrError() throws Exception {
		Path input = BatchRunner.input(dir, BatchRunner.REQUESTS);
		Path output = dir.resolve("results.txt");

		// No extension is passed and nothing is typed, so standard input is at its end from the
		// start and nothing cancels the run.
		String console = BatchRunner.run(input.toString(), output.toString(), null, "");

		assertTrue(console.contains("Beginning batch run, reading " + input), console);
		assertTrue(console.contains("Results written to " + output), console);
		assertTrue(console.contains("Records written: 4"), console);
		assertTrue(console.contains("Done: 4 records"), console);
		List<String> lines = Files.readAllLines(output);
		assertEquals(4, lines.size());
		// Successful records carry the answer as their third field; the record numbers 1 and 2
		// count only the requests the server accepted.
		assertEquals("0,<addParty><name>Ann</name></addParty>,<response request=\"addParty\" record=\"1\"/>", lines.get(0));
		assertEquals("1,<addParty><name>Bob</name></addParty>,<response request=\"addParty\" record=\"2\"/>", lines.get(1));
		// The third line is cut off inside its element, so parsing fails and the XML parser's
		// message takes the place of an answer.
		assertEquals("2,<addParty><name>Broken,XML document structures must start and end within the same entity.", lines.get(2));
		// The fourth line repeats the first request exactly, so the server refuses it with code
		// 12315 instead of adding a third record.
		assertEquals("3,<addParty><name>Ann</name></addParty>,12315: multiple records found for addParty", lines.get(3));
	}

	@Test
	void aFileThatCannotBeOpenedEndsTheRunWithItsProblem() throws Exception {
		String missing = dir.resolve("missing.txt").toString();
		// Neither the input file nor the output file exists here, and the problem message must
		// name the input path.
		String console = BatchRunner.run(missing, dir.resolve("out.txt").toString(), null, "");
		assertTrue(console.contains("A problem occurred: " + missing), console);
		assertTrue(console.contains("Done: 0 records"), console);

		Path input = BatchRunner.input(dir, BatchRunner.REQUESTS);
		String noFolder = dir.resolve("no/out.txt").toString();
		// The input is valid this time but the output's parent folder "no" is missing, so opening
		// the output ends the run.
		console = BatchRunner.run(input.toString(), noFolder, null, "");
		assertTrue(console.contains("A problem occurred: " + noFolder), console);
		assertTrue(console.contains("Done: 0 records"), console);
	}

	@Test
	void mainWithFewerThanTwoArgumentsPrintsTheUsageAndRunsNoBatch() {
		// One argument is fewer than main needs, so it prints the usage text and must not begin a
		// batch.
		String console = BatchRunner.console("", () -> BatchController.main(new String[] {"requests.txt"}));

		assertTrue(console.contains("java com.dalmeto.batchframework.BatchController inputURL outputURL [options]"), console);
		assertTrue(console.contains("  [options] = [batch_ext batchLoadPropertyFile instance]"), console);
		assertFalse(console.contains("Beginning batch run"), console);
	}
}
