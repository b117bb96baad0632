/*
 * Checks the text returned by the ownership lookup for one user name, first alone and then around
 * posting an ownership link, where the reply must change from one CSV fixture to another.
 */
package fr.garderix.webxml.junit.testcase.eval1_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

public class OwnershipUserTestCase extends GenericTestCase {

	public void testUserOwnership() throws Exception{
		TestsToolkit.compareText("/user/ownership?userName=matLo", TestsToolkit.readFile("data/eval1_2012_13/user_taskId.csv"));
	}
	
	public void testUserOwnershipAfterPost() throws Exception{
		TestsToolkit.compareText("/user/ownership?userName=matLo", TestsToolkit.readFile("data/eval1_2012_13/user_taskId.csv"));
		// Posts the same link fixture as the task lookup test, so both lookups are checked against
		// one change.
		TestsToolkit.postContent("/task/user/ownership/post", TestsToolkit.readFile("data/eval1_2012_13/new_ownership1.xml"));
		TestsToolkit.compareText("/user/ownership?userName=matLo", TestsToolkit.readFile("data/eval1_2012_13/user_taskId_after_ownership_post.csv"));
	}
}
