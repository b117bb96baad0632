package fr.garderix.webxml.junit.testcase.tds;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

/**
 * Vérifie que la page about de la TDat Web1 donne les élèves et le groupe
 *
 */
public class AboutTestCase extends GenericTestCase {

	/**
	 * Vérifie que l'about donne les noms des élèves
	 * @throws Exception
	 */
	public void testAboutStudents() throws Exception {
		String students = TestsToolkit.getContent("/about");
		assertTrue("No students", students != null && students.length() > 0);
	}

	/**
	 * Vérifie que l'about donne le groupe
	 * @throws Exception
	 */
	public void testAboutGroup() throws Exception {
		String group = TestsToolkit.getContent("/about?action=group");
		assertTrue("No group", group != null && group.length() > 0);
	}

}
