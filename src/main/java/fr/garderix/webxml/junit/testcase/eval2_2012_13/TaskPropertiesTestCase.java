/*
 * Compares the text served by task/view/xml for tasks 1 to 3 with expected properties files, and
 * each request names a different exportEncoder value. Test2 also reloads the database, and name
 * order runs it before test3.
 */
package fr.garderix.webxml.junit.testcase.eval2_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

public class TaskPropertiesTestCase extends GenericTestCase {

	public void test1TaskId1() throws Exception {
		TestsToolkit.compareText("task/view/xml?id=1&exportEncoder=UTF8", TestsToolkit.readFile("data/eval2_2012_13/task_id1.properties"));
	}

	public void test2TaskId2() throws Exception {
		TestsToolkit.compareText("task/view/xml?id=2&exportEncoder=ASCII", TestsToolkit.readFile("data/eval2_2012_13/task_id2.properties"));
		//post de la base de données pour tester l'action reinitdata
		String initData = TestsToolkit.readFile("data/eval2_2012_13/init_db_test4properties.xml");
		// A null reply means the reinitdata post failed, and throwing makes JUnit record an error
		// instead of comparing against stale data.
		String postData = TestsToolkit.postContent("reinitdata", initData);
		if (postData == null) {
			throw new Exception("Unable to init database");
		}
		TestsToolkit.compareText("task/view/xml?id=2&exportEncoder=ASCII", TestsToolkit.readFile("data/eval2_2012_13/task_id2_afterreinit.properties"));

	}
	
	public void test3TaskId3() throws Exception {
		TestsToolkit.compareText("task/view/xml?id=3&exportEncoder=UTF-8", TestsToolkit.readFile("data/eval2_2012_13/task_id3.properties"));
	}
}
