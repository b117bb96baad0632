/*
 * Runs four of the suite groups that TestCaseMain's flags can select and checks each group's
 * counts through assertAllPass. A WebxmlStandIn is started once on TestSupport.PORT before any
 * test and stopped after all of them, so every test here issues its requests to it. Two further
 * tests check that the comparison helpers reject mismatched pages and that ExportTestListener
 * writes a Failed row.
 */
package fr.garderix.webxml.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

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
import fr.garderix.webxml.junit.testcase.tds.HTMLTestCase;
import fr.garderix.webxml.junit.testcase.tds.XMLTestCase;
import fr.garderix.webxml.junit.testcase.tds.XMLValidTestCase;
import fr.garderix.webxml.junit.testcase.util.ExportTestListener;
import fr.garderix.webxml.junit.testcase.util.GenericTestSuite;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import junit.framework.TestResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WebxmlStandIn;

/**
 * The groups of suites that TestCaseMain's booleans select, against the stand-in.
 */
public class SuitesTest {

	private static WebxmlStandIn standIn;

	@Rule
	public TemporaryFolder resultDir = new TemporaryFolder();

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Static and started in @BeforeClass, so a single instance answers the requests of every
		// test method.
		standIn = WebxmlStandIn.start(TestSupport.PORT);
	}

	@AfterClass
	public static void stopStandIn() {
		standIn.stop();
	}

	@Test
	public void tdsPass() throws Exception {
		assertAllPass(14, TestSupport.launch(AboutTestCase.class, HTMLTestCase.class, XMLTestCase.class,
				XMLValidTestCase.class));
	}

	@Test
	public void evaluation1Of2012_13Passes() throws Exception {
		assertAllPass(12, TestSupport.launch(OwnershipUserTestCase.class, OwnershipTaskTestCase.class,
				OwnershipPostTestCase.class, OwnershipCSVTestCase.class));
	}

	@Test
	public void evaluation1Of2010_11Passes() throws Exception {
		assertAllPass(11, TestSupport.launch(PostTestCase.class, XSDTestCase.class));
	}

	@Test
	public void evaluation2Of2010_11Passes() throws Exception {
		assertAllPass(14, TestSupport.launch(TaskListCSVTestCase.class, StatsCSVTestCase.class,
				RawDataTaskTestCase.class));
	}

	@Test
	public void wrongAnswersAreCaught() throws Exception {
		// setUp reinitialises the database and sets XMLUnit's static comment and whitespace
		// options, which compareXML and compareHTML rely on.
		new GenericTestSuite(XMLTestCase.class).setUp();
		// Each check pairs a URL with the expected file of a different page, so at least one
		// difference must remain and the assertion throws.
		assertThrows(AssertionError.class,
				() -> TestsToolkit.compareXML("/task/list/xml", "data/common/user_list.xml"));
		assertThrows(AssertionError.class,
				() -> TestsToolkit.compareHTML("/task/list", "data/tds/expected_results/task_list_matlo.html"));
		assertThrows(AssertionError.class, () -> TestsToolkit.compareText("task/ownership/csv",
				TestsToolkit.readFile("data/eval1_2012_13/ownership2.csv")));
	}

	/**
	 * A suite run on data other than its start: the plain listener reports the test Failed, not OK.
	 */
	@Test
	public void failedTestIsReportedFailed() throws Exception {
		TestResult result = new TestResult();
		ExportTestListener listener = new ExportTestListener(result, resultDir.getRoot().getPath());
		listener.initDoc("students", "group");
		result.addListener(listener);
		// run is called directly and setUp is skipped, so the data loaded here stays in place and
		// the suite sees data other than its usual start.
		TestsToolkit.postContent("reinitdata", TestsToolkit.readFile("data/eval1_2012_13/init_db_test4csv.xml"));
		new GenericTestSuite(OwnershipCSVTestCase.class).run(result);
		String path = listener.finishDoc();
		// The plain listener's getResultFileName always returns test_results, so the name is
		// fixed.
		assertEquals(resultDir.getRoot().getPath() + "/test_results.csv", path);
		List<String> values = TestSupport.reportCells(Path.of(path)).get(1);
		// Row 1 holds the values: Students, Group, one test column, then the totals. With runCount
		// 1, failureCount 1 and errorCount 0, OK is 1 - 1 - 0 = 0.
		assertEquals(List.of("students", "group", "Failed", "1", "0", "1", "0"), values);
	}

	private static void assertAllPass(int count, TestResult result) {
		// The message lists the failures and errors so a broken run names its tests. Comparing one
		// list checks all three counts in a single assertion.
		assertEquals(Collections.list(result.failures()) + " " + Collections.list(result.errors()),
				List.of(count, 0, 0), List.of(result.runCount(), result.failureCount(), result.errorCount()));
	}
}
