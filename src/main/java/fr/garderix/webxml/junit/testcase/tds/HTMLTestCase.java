package fr.garderix.webxml.junit.testcase.tds;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

/**
 * Each test fetches a page and compares it with a saved HTML file. Any change to a page's markup
 * needs the matching file updated.
 */
public class HTMLTestCase extends GenericTestCase {

    /**
     * Test la correspondance de la page d'accueil web avec un fichier html pré-enregistré
     * @throws Exception
     */
	public void testHTMLWelcomePage() throws Exception	{
		TestsToolkit.compareHTML("/",	"data/tds/expected_results/welcome.html");
	}
	
	/**
	 * Test la liste des utilisateurs.
	 * @throws Exception
	 */
	public void testHTMLUserList() throws Exception {
	    TestsToolkit.compareHTML("/user/list",  "data/tds/expected_results/user_list.html");
	}
	
	/**
     * Test la liste des tâches.
     * @throws Exception
     */
	public void testHTMLTaskList() throws Exception	{
	    TestsToolkit.compareHTML("/task/list",	"data/tds/expected_results/task_list.html");
	}
	
	/**
	 * Test la liste des tâches filtrée par l'utilisateur matlo.
	 * @throws Exception
	 */
	public void testHTMLMatLoTaskList() throws Exception { 
		TestsToolkit.compareHTML("/task/list?ownerNameFilter=matLo","data/tds/expected_results/task_list_matlo.html");
	}
	
	public void testHTMLTaskCreateList() throws Exception	{
		TestsToolkit.compareHTML("/task/create", "data/tds/expected_results/task_create.html");
	}
	public void testHTMLTaskModifyList() throws Exception	{
		// The modify and view pages both target task 3. The saved files hold that task's content,
		// so changing the id means replacing those files.
		TestsToolkit.compareHTML("/task/modify?id=3", "data/tds/expected_results/task_modify3.html");
	}
	public void testHTMLTaskViewList() throws Exception	{
		TestsToolkit.compareHTML("/task/view?id=3", "data/tds/expected_results/task_view3.html");
	}

}
