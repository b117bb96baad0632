package fr.garderix.webxml.junit.testcase.tds;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

/**
 * Compare les XML retournés par la TDat Web1 avec des fichiers pré-enregistrés
 *
 */
public class XMLTestCase extends GenericTestCase {

	/**
	 * Compare le XML des tasks
	 * @throws Exception
	 */
	public void testTaskListXML() throws Exception {
		TestsToolkit.compareXML("/task/list/xml", "data/common/task_list.xml");
	}

	/**
	 * Compare le XML des users
	 * @throws Exception
	 */
	public void testUserListXML() throws Exception {
		TestsToolkit.compareXML("/user/list/xml", "data/common/user_list.xml");
	}

}
