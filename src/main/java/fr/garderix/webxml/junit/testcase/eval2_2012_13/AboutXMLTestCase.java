/*
 * Checks the about/xml document against the app's other about responses, one HTTP request per
 * step. GenericTestSuite runs the methods sorted by their toString(), so the digit after test sets
 * the order, and test5's teacher posts run last.
 */
package fr.garderix.webxml.junit.testcase.eval2_2012_13;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import org.custommonkey.xmlunit.XMLAssert;

public class AboutXMLTestCase extends GenericTestCase {

	public void test1XMLValid() throws Exception {
		String aboutXML = TestsToolkit.getContent("about/xml");
		XMLAssert.assertXMLValid(aboutXML);
	}
	
	public void test2XMLStudentNumber() throws Exception  {
		String studentNumber = TestsToolkit.getContent("about?action=studentsNumber");
		String aboutXML = TestsToolkit.getContent("about/xml");
		XMLAssert.assertXpathEvaluatesTo(studentNumber,"/about/@studentsNumber",aboutXML);
	}
	
	public void test3XMLNames() throws Exception {
		String aboutXML = TestsToolkit.getContent("about/xml");
		XMLAssert.assertXpathExists("/about/student[1]", aboutXML);
		// Passes with one to three student elements: student[1] must exist and student[4] must
		// not.
		XMLAssert.assertXpathNotExists("/about/student[4]", aboutXML);
	}
	

	public void test4XMLGroup() throws Exception {
		String group = TestsToolkit.getContent("about?action=group");
		String aboutXML = TestsToolkit.getContent("about/xml");
		XMLAssert.assertXpathEvaluatesTo(group, "/about/@group", aboutXML);
	}
	
	public void test5XMLAfterPostTeacher() throws Exception {
		String[] teacherNames = {"nvprof","autreprof"};
		// Posting a second name checks that a later post replaces the stored teacher rather than
		// keeping the first one.
		for(int i=0; i < teacherNames.length; i++) {
			TestsToolkit.postContent("about/teacher/post", teacherNames[i]);
			String aboutXML = TestsToolkit.getContent("about/xml");
			XMLAssert.assertXpathEvaluatesTo(teacherNames[i], "/about/@teacher", aboutXML);
		}
	}
}
