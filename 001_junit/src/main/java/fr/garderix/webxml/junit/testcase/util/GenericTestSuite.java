package fr.garderix.webxml.junit.testcase.util;

import junit.framework.TestSuite;

import org.custommonkey.xmlunit.XMLUnit;

/**
 * Generic test suite for tester to extend. Its setUp reinitializes the
 * database of the Web application and configures XMLUnit.
 */
public class GenericTestSuite extends TestSuite {
	public GenericTestSuite(@SuppressWarnings("rawtypes") Class theClass) {
		super(theClass);
	}

	/**
	 * TestSuite never calls this itself; the caller must run it before the tests. The XMLUnit
	 * settings are static and apply to every later comparison.
	 */
	public void setUp() throws Exception {
		final String initData = TestsToolkit
				.readFile("data/common/init_db_test.xml");
		String postData = TestsToolkit.postContent("reinitdata", initData);
		// postContent gives null on any transport or read failure.
		if (postData == null) {
			throw new Exception("Unable to init database");
		}
		// XMLUnit configuration
		XMLUnit.setIgnoreComments(true);
		XMLUnit.setIgnoreWhitespace(true);
		XMLUnit.setNormalizeWhitespace(true);
	}
}
