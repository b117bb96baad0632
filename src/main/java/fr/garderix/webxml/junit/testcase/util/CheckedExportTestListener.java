package fr.garderix.webxml.junit.testcase.util;

import fr.garderix.webxml.junit.check.util.CheckSumToolkit;

import junit.framework.TestResult;

/**
 * A test listener which exports the result into a file named after the
 * checksum of its content.
 */
public class CheckedExportTestListener extends ExportTestListener {

	/**
	 * Create a new listener to export test result
	 * 
	 * @param result
	 *            test result from TestRunner
	 * @param path2ExportDir
	 *            the address of export directory path
	 */
	public CheckedExportTestListener(TestResult result, String path2ExportDir) {
		super(result, path2ExportDir);
	}

	@Override
	protected String getResultFileName(String buffer) {
		// Naming the file after a checksum of the whole CSV text means identical content always
		// gives the same file name, so a rerun with the same result rewrites the same file.
		return Long.toString(CheckSumToolkit.getEnhancedCheckSum(buffer));
	}
}
