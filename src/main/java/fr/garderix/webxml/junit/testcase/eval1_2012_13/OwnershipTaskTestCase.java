/*
 * Checks the text returned by the ownership lookup for task 1, first alone and then around posting
 * an ownership link, where the reply must change from one CSV fixture to another.
 */
package fr.garderix.webxml.junit.testcase.eval1_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

public class OwnershipTaskTestCase extends GenericTestCase {

	public void testTaskOwnership() throws Exception{
		TestsToolkit.compareText("/task/ownership?taskId=1", TestsToolkit.readFile("data/eval1_2012_13/task_userName.csv"));
	}
	
	public void testTaskOwnershipAfterPost() throws Exception{
		// Repeating the first check confirms the starting state, so a later mismatch points at the
		// post.
		TestsToolkit.compareText("/task/ownership?taskId=1", TestsToolkit.readFile("data/eval1_2012_13/task_userName.csv"));
		TestsToolkit.postContent("/task/user/ownership/post", TestsToolkit.readFile("data/eval1_2012_13/new_ownership1.xml"));
		TestsToolkit.compareText("/task/ownership?taskId=1", TestsToolkit.readFile("data/eval1_2012_13/task_userName_after_ownership_post.csv"));
	}

}
