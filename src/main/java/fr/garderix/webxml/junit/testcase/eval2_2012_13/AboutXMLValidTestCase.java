/*
 * Posts prepared about documents from data/eval2_2012_13 to the about/xml/isValid action and reads
 * the verdict from the /result/code element of the XML it returns, expecting the text true or
 * false. Each test sends one file, and the suffix of the file name names the case it covers. The
 * expected code, not the name, says whether that sample must be accepted.
 */
package fr.garderix.webxml.junit.testcase.eval2_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import org.custommonkey.xmlunit.XMLAssert;

public class AboutXMLValidTestCase extends GenericTestCase{

	public void test1ValidXML() throws Exception {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about.xml"));
		// A reply with no /result/code element fails as well, because the XPath then yields no
		// text, which matches neither true nor false.
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}
	
	public void test2ValidXML_studentsNumberInteger() throws Exception {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_studentsNumberInteger.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void test3ValidXML_studentsNumberRequired() throws Exception {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_studentsNumberRequired.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void test4ValidXML_children() throws Exception  {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_children.xml"));
		// Only the reference, children, classRequired and teacherOptional samples are expected to
		// be accepted; every other sample must be rejected.
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}

	public void test5ValidXML_firstNameRequired() throws Exception {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_firstNameRequired.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void test6ValidXML_firstNameMisspelt() throws Exception {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_firstNameMissplet.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void test7ValidXML_groupRequired() throws Exception  {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_groupRequired.xml"));
		XMLAssert.assertXpathEvaluatesTo("false", "/result/code", result);
	}

	public void test8ValidXML_classRequired() throws Exception {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_classRequired.xml"));
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}

	/**
	 * Test numbers stop at 9, which keeps string sorting of the names in step with numeric order;
	 * a test10 would sort ahead of test1ValidXML because '0' precedes 'V'.
	 */
	public void test9ValidXML_teacherOptional() throws Exception  {
		String result = TestsToolkit.postContent("about/xml/isValid",TestsToolkit.readFile("data/eval2_2012_13/new_about_teacherOptional.xml"));
		XMLAssert.assertXpathEvaluatesTo("true", "/result/code", result);
	}
}
