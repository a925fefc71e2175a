/*
 * Runs the chained extension, whose output argument is a directory rather than a file. Successes,
 * failures and suspect records each go to their own file. A qa folder also gets one file per
 * record, named after the comment that opens its line. Each request is given a "<!--caseN-->"
 * prefix so that the records can be told apart in those names.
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

@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ChainedWritersTest {

	@TempDir
	Path dir;

	/**
	 * XML allows a comment before the root element, so the prefixed requests still parse as they
	 * did without it.
	 */
	private Path input() throws Exception {
		String[] lines = new String[BatchRunner.REQUESTS.length];
		for (int i = 0; i < lines.length; i++) {
			// For example, REQUESTS[2] becomes "<!--case2--> <addParty><name>Broken".
			lines[i] = "<!--case" + i + "--> " + BatchRunner.REQUESTS[i];
		}
		return BatchRunner.input(dir, lines);
	}

	@Test
	void eachWriterGetsItsRecords() throws Exception {
		Path input = input();
		// The output directory must exist before the run; the second test shows that a missing one
		// ends the run.
		Path output = Files.createDirectory(dir.resolve("out"));

		String console = BatchRunner.run(input.toString(), output.toString(), "chained", "");

		assertTrue(console.contains("Successful records written: 2"), console);
		assertTrue(console.contains("Failed records written: 1"), console);
		assertTrue(console.contains("Suspect records written: 1"), console);
		assertTrue(console.contains("Done: 4 records"), console);
		assertEquals(List.of("Record 0 succeeded.", "Record 1 succeeded."), Files.readAllLines(output.resolve("success.txt")));
		// Unlike the single results file, failure lines put the message before the request line,
		// and they keep the prefix on the request.
		assertEquals(List.of("2,XML document structures must start and end within the same entity.,<!--case2--> <addParty><name>Broken"),
			Files.readAllLines(output.resolve("fail.txt")));
		assertEquals(List.of("3,12315: multiple records found for addParty,<!--case3--> <addParty><name>Ann</name></addParty>"),
			Files.readAllLines(output.resolve("suspect.txt")));
		// case1 got record 2 because case0 was accepted first as record 1.
		assertEquals(List.of("<response request=\"addParty\" record=\"2\"/>"), Files.readAllLines(output.resolve("qa/<!--case1-->.xml")));
		assertEquals(List.of("12315: multiple records found for addParty"), Files.readAllLines(output.resolve("qa/<!--case3-->.xml")));
		// Four qa files means every record gets one, the failed and suspect records included.
		assertEquals(4, output.resolve("qa").toFile().list().length);
	}

	@Test
	void anOutputDirectoryThatDoesNotExistEndsTheRun() throws Exception {
		// The directory is never created, so the run must stop before it reads any record.
		String missing = dir.resolve("missing").toString();
		String console = BatchRunner.run(input().toString(), missing, "chained", "");
		assertTrue(console.contains("A problem occurred: " + missing), console);
		assertTrue(console.contains("Done: 0 records"), console);
	}
}
