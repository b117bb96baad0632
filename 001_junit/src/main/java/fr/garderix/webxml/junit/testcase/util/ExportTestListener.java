package fr.garderix.webxml.junit.testcase.util;

import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;
import junit.framework.TestResult;

/**
 * A test listener which exports the result. You must pass in the TestResult and
 * the path to export directory
 */
public class ExportTestListener implements TestListener {
	private TestResult result;
	private String path2ExportDir;
	private StringBuilder titleBuffer;
	private StringBuilder resultBuffer;
	private boolean isFailed;

	/**
	 * Create a new listener to export test result
	 * 
	 * @param result
	 *            test result from TestRunner
	 * @param path2ExportDir
	 *            the address of export directory path
	 */
	public ExportTestListener(TestResult result, String path2ExportDir) {
		this.result = result;
		this.path2ExportDir = path2ExportDir;
		titleBuffer = new StringBuilder();
		resultBuffer = new StringBuilder();
	}

	/**
	 * Builds two parallel CSV rows, titles in the first and values in the second, with every cell
	 * ended by ';'. Each pair is also echoed to stdout.
	 */
	private void appendMsg(String title, String result) {
		System.out.println(title + ": " + result);
		titleBuffer.append(title).append(";");
		resultBuffer.append(result).append(";");
	}

	public void initDoc(String students, String group) {
		appendMsg("Students", students);
		appendMsg("Group", group);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addError(Test test, Throwable t) {
		appendMsg(test.toString(), "Error");
		isFailed = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addFailure(Test test, AssertionFailedError t) {
		appendMsg(test.toString(), "Failed");
		isFailed = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endTest(Test test) {
		// startTest clears isFailed and addError or addFailure sets it, so a test gets an OK cell
		// only when it reported neither.
		if (!isFailed) {
			appendMsg(test.toString(), "OK");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startTest(Test test) {
		isFailed = false;
	}

	/**
	 * End the CSV Document and output into the export directory
	 * 
	 * @return The Path of exported test result.
	 * @throws IOException
	 *             if the file can not be created
	 */
	public String finishDoc() throws IOException {
		int totalTestNumber = result.runCount();
		int failedTestNumber = result.failureCount();
		int errorTestNumber = result.errorCount();
		// Example: 10 run, 2 failures and 1 error give 7 OK.
		int successTestNumber = totalTestNumber - failedTestNumber
				- errorTestNumber;
		appendMsg("Total", Integer.toString(totalTestNumber));
		appendMsg("OK", Integer.toString(successTestNumber));
		appendMsg("Failed", Integer.toString(failedTestNumber));
		appendMsg("Error", Integer.toString(errorTestNumber));
		String finalString = titleBuffer.toString() + "\n"
				+ resultBuffer.toString();
		// The name is computed from the finished text, summary cells included, so subclasses can
		// derive it from the full content.
		String fileName = getResultFileName(finalString);
		// An existing file of the same name is overwritten. With the default name, each export
		// replaces the previous one.
		String path = path2ExportDir + "/" + fileName + ".csv";
		FileOutputStream outStream = new FileOutputStream(path);
		// getBytes uses the platform default charset.
		outStream.write(finalString.getBytes());
		outStream.close();

		return path;
	}

	/**
	 * Calculates a default filename for exported resultsfile.
	 * 
	 * @param buffer
	 *            contents of exported results
	 * @return the filename (not path)
	 */
	protected String getResultFileName(String buffer) {
		return "test_results";
	}
}
