package fr.garderix.webxml.junit.testcase.util;

import junit.framework.TestCase;

/**
 * Generic test case for tester to extend.
 */
public abstract class GenericTestCase extends TestCase {

	/**
	 * Does nothing, so subclasses get no per-test preparation unless they override it.
	 */
	@Override
	protected void setUp() throws Exception {

	}
}
