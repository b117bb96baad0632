/*
 * Tests posting task-user ownership links as XML: one test posts two links and checks the task
 * list goes from the common fixture to an expected one, while the others post single fixtures to
 * isValid endpoints and assert /result/code.
 */
package fr.garderix.webxml.junit.testcase.eval1_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import org.custommonkey.xmlunit.XMLAssert;

public class OwnershipPostTestCase extends GenericTestCase {

	public void testPostOwnership() throws Exception{
		TestsToolkit.compareXML("/task/list/xml", "data/common/task_list.xml");
		// Both links go to the same endpoint and the list is compared only once, after the second
		// post, so the expected fixture must reflect both.
		TestsToolkit.postContent("/task/user/ownership/post", TestsToolkit.readFile("data/eval1_2012_13/new_ownership1.xml"));
		TestsToolkit.postContent("/task/user/ownership/post", TestsToolkit.readFile("data/eval1_2012_13/new_ownership2.xml"));
		TestsToolkit.compareXML("/task/list/xml", "data/eval1_2012_13/task_list_after_ownership_post.xml");
	}

	public void testPostOwnershipIsValid_ok() throws Exception{
		String result = TestsToolkit.postContent("/task/user/ownership/post/isValid", TestsToolkit.readFile("data/eval1_2012_13/new_ownership1.xml"));
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}
	
	/**
	 * This uses the /user/task/ path rather than /task/user/, so both URL forms are expected to
	 * accept a valid link.
	 */
	public void testPostOwnershipIsValid_ok2() throws Exception{
		String result = TestsToolkit.postContent("/user/task/ownership/post/isValid", TestsToolkit.readFile("data/eval1_2012_13/new_ownership2.xml"));
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}

	/**
	 * Each failing case posts a fixture that should be rejected and expects "false"; the last two
	 * use the /user/task/ path.
	 */
	public void testPostOwnershipIsValid_id_noint() throws Exception{
		String result = TestsToolkit.postContent("/task/user/ownership/post/isValid", TestsToolkit.readFile("data/eval1_2012_13/new_ownership_id_noint.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void testPostOwnershipIsValid_no_username() throws Exception{
		String result = TestsToolkit.postContent("/task/user/ownership/post/isValid", TestsToolkit.readFile("data/eval1_2012_13/new_ownership_no_username.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void testPostOwnershipIsValid_more_att() throws Exception{
		String result = TestsToolkit.postContent("/user/task/ownership/post/isValid", TestsToolkit.readFile("data/eval1_2012_13/new_ownership_more_att.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}
	
	public void testPostOwnershipIsValid_children() throws Exception{
		String result = TestsToolkit.postContent("/user/task/ownership/post/isValid", TestsToolkit.readFile("data/eval1_2012_13/new_ownership_children.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}
}
