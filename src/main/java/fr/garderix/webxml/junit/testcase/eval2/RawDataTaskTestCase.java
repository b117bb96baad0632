/*
 * Tests the task rawdata endpoint by requesting it with one action and one parameter, then
 * comparing the plain-text reply with an expected string through TestsToolkit.compareText. Each
 * public test pairs one parameter value with one expected constant. The four private helpers each
 * build the query string for one action. Expected replies are either ids joined by ";" or a single
 * task title.
 */
package fr.garderix.webxml.junit.testcase.eval2;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

public class RawDataTaskTestCase extends GenericTestCase {

	/**
	 * Ids are expected in ascending order joined by ";". An empty string means no task matches, so
	 * the reply must be empty.
	 */
	private static final String PRIORITY1_TESTCASE_EXP_RESULT = "1;3;4;6";
	private static final String PRIORITY3_TESTCASE_EXP_RESULT = "0";
	private static final String PRIORITY5_TESTCASE_EXP_RESULT = "";
	
	/**
	 * Deadline results shrink as the delay gets more negative: "0" yields five ids, "-100" one,
	 * "-200" none.
	 */
	private static final String DEADLINE0_TESTCASE_EXP_RESULT = "0;1;2;3;4";
	private static final String DEADLINE_100_TESTCASE_EXP_RESULT = "2";
	private static final String DEADLINE_200_TESTCASE_EXP_RESULT = "";
	
	private static final String TITLE4ID1_TESTCASE_EXP_RESULT = "init db";
	private static final String TITLE4ID2_TESTCASE_EXP_RESULT = "plan cours";
	private static final String TITLE4ID5_TESTCASE_EXP_RESULT = "tests";
	
	private static final String ID4ASKER_MATLO_TESTCASE_EXP_RESULT = "0;1;4;6";
	private static final String ID4ASKER_SUBPROF_TESTCASE_EXP_RESULT = "5";
	private static final String ID4ASKER_PROF_TESTCASE_EXP_RESULT = "2;3";
	
	private void priorityTest(String priority, String expectedResult) throws Exception {
		// The value is appended without URL encoding, so parameter values must stay URL-safe, as
		// the digits and plain names used here are.
		TestsToolkit.compareText("task/rawdata?action=id4Priority&value=" + priority,	expectedResult);
	}

	private void deadlineTest(String delay, String expectedResult) throws Exception {
		TestsToolkit.compareText("task/rawdata?action=id4Deadline&delay=" + delay, expectedResult);
	}

	private void title4IdTest(String id, String expectedResult) throws Exception {
		TestsToolkit.compareText("task/rawdata?action=title4Id&id=" + id, expectedResult);
	}
	
	/**
	 * The owner argument is sent as the asker query parameter.
	 */
	private void id4AskerTest(String owner, String expectedResult) throws Exception {
		TestsToolkit.compareText("task/rawdata?action=id4Asker&asker=" + owner, expectedResult);
	}
	
	public void testPriority1() throws Exception {priorityTest("1", PRIORITY1_TESTCASE_EXP_RESULT);}
	public void testPriority3() throws Exception {priorityTest("3", PRIORITY3_TESTCASE_EXP_RESULT);}
	public void testPriority5() throws Exception {priorityTest("5", PRIORITY5_TESTCASE_EXP_RESULT);}
	
	public void testDeadline0() throws Exception {deadlineTest("0", DEADLINE0_TESTCASE_EXP_RESULT);	}
	/**
	 * The method name uses 100, but the delay actually sent is negative, "-100".
	 */
	public void testDeadline100() throws Exception {deadlineTest("-100",	DEADLINE_100_TESTCASE_EXP_RESULT);}
	public void testDeadline200() throws Exception {deadlineTest("-200",	DEADLINE_200_TESTCASE_EXP_RESULT);}
	
	public void testTitle4Id1() throws Exception {title4IdTest("1", TITLE4ID1_TESTCASE_EXP_RESULT);}
	public void testTitle4Id2() throws Exception {title4IdTest("2",	TITLE4ID2_TESTCASE_EXP_RESULT);	}
	public void testTitle4Id5() throws Exception {title4IdTest("5",	TITLE4ID5_TESTCASE_EXP_RESULT);	}
	
	public void testId4AskerMatlo() throws Exception {id4AskerTest("matLo",	ID4ASKER_MATLO_TESTCASE_EXP_RESULT);}
	public void testId4AskerSubProf() throws Exception {id4AskerTest("subProf", ID4ASKER_SUBPROF_TESTCASE_EXP_RESULT);}
	public void testId4AskerProf() throws Exception {id4AskerTest("prof",	ID4ASKER_PROF_TESTCASE_EXP_RESULT);	}
}
