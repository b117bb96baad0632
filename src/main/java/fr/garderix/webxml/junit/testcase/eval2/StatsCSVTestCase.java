package fr.garderix.webxml.junit.testcase.eval2;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

/**
 * On commence par tester la page csv de la TDat, puis on lance reinitdata sur la
 * TDat, et on relance le get.
 *
 */
public class StatsCSVTestCase extends GenericTestCase {

	public void testStatsCSV() throws Exception
	{
		TestsToolkit.compareText("stats/csv",TestsToolkit.readFile("data/eval2/stats.csv"));
		String xmlContent = TestsToolkit.readFile("data/eval2/init_db_test4csv.xml");
		// Reloading the database changes the data, so the second check expects stats2.csv. The
		// first check must run before the reload.
		String postData = TestsToolkit.postContent("reinitdata", xmlContent);
		// A null reply means the reload failed, so stop here rather than compare with the old
		// data.
		if (postData == null) throw new Exception("Unable to init database");
		TestsToolkit.compareText("stats/csv",TestsToolkit.readFile("data/eval2/stats2.csv"));
	}
}
