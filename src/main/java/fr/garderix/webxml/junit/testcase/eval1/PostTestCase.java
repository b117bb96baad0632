/*
 * Tests that posting an XML task or user changes the server's list: each test compares the list
 * with a common fixture, posts a new item, then compares the list with the after-post fixture.
 */
package fr.garderix.webxml.junit.testcase.eval1;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

public class PostTestCase extends GenericTestCase {

	public void testPostTask() throws Exception{
		// The first comparison confirms the starting state, so a mismatch after the post is due to
		// the post itself.
		TestsToolkit.compareXML("/task/list/xml", "data/common/task_list.xml");
		TestsToolkit.postContent("/task/create/post", TestsToolkit.readFile("data/eval1/new_task.xml"));
		TestsToolkit.compareXML("/task/list/xml", "data/eval1/task_list_after_post.xml");
	}
	
	public void testPostUser() throws Exception{
		TestsToolkit.compareXML("/user/list/xml", "data/common/user_list.xml");
		TestsToolkit.postContent("/user/create/post", TestsToolkit.readFile("data/eval1/new_user.xml"));
		TestsToolkit.compareXML("/user/list/xml", "data/eval1/user_list_after_post.xml");
	}
}
