/*
 * Checks the ownership CSV export before and after reloading the database: the export is compared
 * with one fixture, an XML dataset is posted to reinitdata, then the export is compared with a
 * second fixture.
 */
package fr.garderix.webxml.junit.testcase.eval1_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

public class OwnershipCSVTestCase extends GenericTestCase {

	public void testCSVOwnership() throws Exception{
		TestsToolkit.compareText("task/ownership/csv", TestsToolkit.readFile("data/eval1_2012_13/ownership.csv"));
		// initializing the db
		String initData = TestsToolkit.readFile("data/eval1_2012_13/init_db_test4csv.xml");
		String postData = TestsToolkit.postContent("reinitdata",initData);
		// A null response is treated as a failed reload and stops the test before the second
		// comparison.
		if (postData==null) throw new Exception("Unable to init database");
		TestsToolkit.compareText("task/ownership/csv", TestsToolkit.readFile("data/eval1_2012_13/ownership2.csv"));
	}
}
