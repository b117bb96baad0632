package fr.garderix.webxml.junit;

import fr.garderix.webxml.junit.testcase.config.TestConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import junit.framework.TestResult;

/**
 * The one port of the test JVM, chosen once, and the suites launched as TestCaseMain launches them.
 */
final class TestSupport {

	static final int PORT = freePort();

	static {
		TestConfig.createInstance("webxml", PORT);
	}

	private TestSupport() {
	}

	static TestResult launch(Class<?>... testCases) throws Exception {
		Method launchTestCase = TestCaseMain.class.getDeclaredMethod("launchTestCase", TestResult.class, Class.class);
		launchTestCase.setAccessible(true);
		TestResult result = new TestResult();
		for (Class<?> testCase : testCases) {
			launchTestCase.invoke(null, result, testCase);
		}
		return result;
	}

	/**
	 * The report's header and value lines, as lists of cells.
	 */
	static List<List<String>> reportCells(Path report) throws IOException {
		List<String> lines = Files.readAllLines(report);
		return List.of(List.of(lines.get(0).split(";")), List.of(lines.get(1).split(";")));
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
