package fr.garderix.webxml.junit;

import fr.garderix.webxml.junit.testcase.config.TestConfig;
import fr.garderix.webxml.junit.testcase.eval1.PostTestCase;
import fr.garderix.webxml.junit.testcase.eval1.XSDTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipCSVTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipPostTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipTaskTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipUserTestCase;
import fr.garderix.webxml.junit.testcase.eval2.RawDataTaskTestCase;
import fr.garderix.webxml.junit.testcase.eval2.StatsCSVTestCase;
import fr.garderix.webxml.junit.testcase.eval2.TaskListCSVTestCase;
import fr.garderix.webxml.junit.testcase.tds.AboutTestCase;
import fr.garderix.webxml.junit.testcase.tds.URLTestCase;
import fr.garderix.webxml.junit.testcase.tds.XMLTestCase;
import fr.garderix.webxml.junit.testcase.tds.XMLValidTestCase;
import fr.garderix.webxml.junit.testcase.util.CheckedExportTestListener;
import fr.garderix.webxml.junit.testcase.util.ExportTestListener;
import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.GenericTestSuite;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import java.io.IOException;

import junit.framework.TestResult;

public class TestCaseMain {

	public static void main(String[] args) {
		// Exits with status 1 unless there are exactly three arguments and the second parses as an
		// int; the parse below relies on this check.
		if (args.length != 3) {
			System.out.println("Args are: <nomWebApp> <portNumber> <path2PDF>");
			System.exit(1);
		} else {
			try {
				Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				System.out.println("Second argument <portNumber> must be an integer");
				System.exit(1);
			}
		}

		// Config
		TestConfig.createInstance(args[0], Integer.parseInt(args[1]));
		
		TestResult result = new TestResult();

		// All four switches are fixed to true, so only the TD cases and the 2012_13 eval1 cases
		// run; the other branches need these constants edited.
		boolean isTDs = true;
		boolean isEval = true;
		boolean isEval1 = true;
		boolean is2012_13 = true;
				
		// Listener setup
		ExportTestListener listener;
		// Eval runs report through the checked listener; TD-only runs use the plain one.
		if (isEval) {
			listener = new CheckedExportTestListener(result,args[2]);
		} else {
			listener = new ExportTestListener(result,args[2]);
		}
		
		// prepare evaluation info
		String students = TestsToolkit.getContent("/about");
		// Both /about replies are fetched and handed to initDoc before the listener is registered
		// or any test runs.
		String group = TestsToolkit.getContent("/about?action=group");
		
		listener.initDoc(students,group);
		// Registered before any suite runs so every outcome reaches the listener.
		result.addListener(listener);
		
		if(isTDs) {
			launchTestCase(result, AboutTestCase.class);
			launchTestCase(result, URLTestCase.class);
			launchTestCase(result, XMLTestCase.class);
			launchTestCase(result, XMLValidTestCase.class);
		}
		if(isEval) {
			if(isEval1) {
				if(is2012_13){
					launchTestCase(result, OwnershipUserTestCase.class);
					launchTestCase(result, OwnershipTaskTestCase.class);
					launchTestCase(result, OwnershipPostTestCase.class);
					launchTestCase(result, OwnershipCSVTestCase.class);
				}else{
					launchTestCase(result, PostTestCase.class);
					launchTestCase(result, XSDTestCase.class);
				}
			}else{
				
				launchTestCase(result, TaskListCSVTestCase.class);
				launchTestCase(result, StatsCSVTestCase.class);
				launchTestCase(result, RawDataTaskTestCase.class);
			}
		}
		// If finishDoc throws, the stack trace is printed and no result path is shown.
		try {
			String path = listener.finishDoc();
			System.out.println("Results written in: "+path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If suite setUp throws, no test runs; the setUp exception is recorded once per counted test,
	 * against a fresh instance, so every test still appears as an error.
	 */
	private static void launchTestCase(TestResult result, Class testCaseRaw) {
		// Unchecked assignment; callers must pass GenericTestCase subclasses.
		Class<GenericTestCase> testCase = testCaseRaw;
		GenericTestSuite suite = new GenericTestSuite(testCase);
		Exception setUpExc = null;
		try {
			suite.setUp();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			setUpExc = e;
		}
		if (setUpExc != null) {
			try {
				GenericTestCase testCaseInstance = testCase.newInstance();
				for (int i=0;i<suite.countTestCases();i++) {
					result.addError(testCaseInstance, setUpExc);
				}
				return;
			} catch (InstantiationException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				// Failing to build an instance for error reporting ends the whole run with status
				// 1.
				System.exit(1);
			} catch (IllegalAccessException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				System.exit(1);
			}
		}
		suite.run(result);
	}

	
}
