/*
 * Checks the server's task and user validation endpoints: each test posts one XML fixture to an
 * isValid URL and asserts that /result/code in the response evaluates to "true" for a valid
 * document or "false" for an invalid one. The tests differ only in URL, fixture and expected code.
 */
package fr.garderix.webxml.junit.testcase.eval1;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import org.custommonkey.xmlunit.XMLAssert;

public class XSDTestCase extends GenericTestCase {

	/**
	 * XMLAssert parses the response as XML, so a reply that is not well-formed raises an error
	 * here instead of reaching the XPath comparison.
	 */
	public void testXMLTaskValid() throws Exception{
		String result = TestsToolkit.postContent("/task/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/taskValid.xml"));
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}
	
	/**
	 * Each invalid-task test reuses the same endpoint; the part after the underscore in the test
	 * name matches the fixture's name, which ties a failure to its fixture.
	 */
	public void testXMLTaskNoValid_DoneNotBoolean() throws Exception{
		String result = TestsToolkit.postContent("/task/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/taskNoValid_DoneNotBoolean.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void testXMLTaskNoValid_NoDeadline() throws Exception{
		String result = TestsToolkit.postContent("/task/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/taskNoValid_NoDeadline.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void testXMLTaskNoValid_NoTitle() throws Exception{
		String result = TestsToolkit.postContent("/task/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/taskNoValid_NoTitle.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void testXMLTaskNoValid_PriorityNotInteger() throws Exception{
		String result = TestsToolkit.postContent("/task/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/taskNoValid_PriorityNotInteger.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}
	
	/**
	 * Users have their own validation endpoint but the same /result/code contract as tasks.
	 */
	public void testXMLUserValid() throws Exception{
		String result = TestsToolkit.postContent("/user/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/userValid.xml"));
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}
	
	public void testXMLUserNoValid_NoName() throws Exception{
		String result = TestsToolkit.postContent("/user/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/userNoValid_NoName.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	/**
	 * Expects "false", so the server must reject this fixture rather than ignore its extra
	 * content.
	 */
	public void testXMLUserNoValid_TooManyAtt() throws Exception{
		String result = TestsToolkit.postContent("/user/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/userNoValid_TooManyAtt.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void testXMLUserNoValid_TooManyChildren() throws Exception{
		String result = TestsToolkit.postContent("/user/create/post/isValid", TestsToolkit.readFile("data/eval1/xml4xsdTests/userNoValid_TooManyChildren.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

}
