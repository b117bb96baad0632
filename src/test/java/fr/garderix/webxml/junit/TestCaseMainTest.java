/*
 * Checks TestCaseMain end to end. Bad arguments run in a child JVM, which must exit with status 1
 * and print a message. Good arguments run main in this JVM on TestSupport's port, against either
 * nothing or the WebxmlStandIn server. Each good run must leave one CSV report in a fresh
 * temporary folder, and the tests read that report's second line of cells.
 */
package fr.garderix.webxml.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.garderix.webxml.junit.check.util.CheckSumToolkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WebxmlStandIn;

public class TestCaseMainTest {

	/**
	 * JUnit gives each test a new empty folder, so runMain can expect exactly one report in it.
	 */
	@Rule
	public TemporaryFolder resultDir = new TemporaryFolder();

	@Test
	public void argumentCheckExitsWithUsage() throws Exception {
		assertExitsWith("Args are: <webAppName> <serverPort> <resultDirPath>", "webxml", "8080");
		assertExitsWith("Second argument <serverPort> must be an integer", "webxml", "port", "results");
	}

	@Test
	public void withNoServerEveryTestOfTheDefaultGroupIsError() throws Exception {
		List<List<String>> cells = runMain();
		List<String> values = cells.get(1);
		// The cells between the first two and the last four must number 17, and each must be
		// "Error" when nothing listens on the port.
		List<String> testCells = values.subList(2, values.size() - 4);
		assertEquals(17, testCells.size());
		assertEquals(testCells.size(), Collections.frequency(testCells, "Error"));
		assertEquals(List.of("17", "0", "0", "17"), values.subList(values.size() - 4, values.size()));
	}

	@Test
	public void defaultRunAgainstTheStandInIsAllOK() throws Exception {
		WebxmlStandIn standIn = WebxmlStandIn.start(TestSupport.PORT);
		try {
			List<String> values = runMain().get(1);
			assertEquals(List.of("Ada Lovelace, Alan Turing", "G1"), values.subList(0, 2));
			assertEquals(17, Collections.frequency(values, "OK"));
			assertEquals(List.of("17", "17", "0", "0"), values.subList(values.size() - 4, values.size()));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			standIn.stop();
		}
	}

	/**
	 * Runs main on the test port; its one report must be named after its content's checksum.
	 */
	private List<List<String>> runMain() throws Exception {
		TestCaseMain.main(new String[] { "webxml", Integer.toString(TestSupport.PORT), resultDir.getRoot().getPath() });
		File[] reports = resultDir.getRoot().listFiles();
		assertEquals(1, reports.length);
		String content = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertEquals(CheckSumToolkit.getEnhancedCheckSum(content) + ".csv", reports[0].getName());
		return TestSupport.reportCells(reports[0].toPath());
	}

	private static void assertExitsWith(String message, String... args) throws Exception {
		// A separate JVM, started from the same java.home and class path, lets the test check the
		// exit status.
		String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
		ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				TestCaseMain.class.getName());
		builder.command().addAll(List.of(args));
		// Merging stderr into stdout lets the message be found on either stream, and the output is
		// read to its end before waitFor.
		Process process = builder.redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, process.waitFor());
		// The whole output serves as the failure message.
		assertTrue(output, output.contains(message));
	}
}
