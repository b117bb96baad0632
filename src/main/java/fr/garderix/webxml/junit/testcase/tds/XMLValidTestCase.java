package fr.garderix.webxml.junit.testcase.tds;

import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import java.io.File;

import org.custommonkey.xmlunit.Validator;

/**
 * Vérifie la validité des XML retourné sur la TDat Web1
 *
 */
public class XMLValidTestCase extends GenericTestCase {

	/**
	 * Vérifie la validité du XML des tasks
	 * @throws Exception
	 */
	public void testTaskListXMLValid() throws Exception {
		String taskXML = TestsToolkit.getContent("/task/list/xml");
		Validator v = new Validator(taskXML);
		// Without this call, the XMLUnit validator checks against a DTD rather than the schema
		// file set below.
		v.useXMLSchema(true);
		v.setJAXP12SchemaSource(new File("data/tds/xsd/tasks.xsd"));
		// The validator's text is used as the failure message, so a failing assert shows the
		// validation errors.
		assertTrue(v.toString(), v.isValid());
	}
	
	/**
	 * Vérifie la validité du XML des users
	 * @throws Exception
	 */
	public void testUserListXMLValid() throws Exception	{
		String userXML = TestsToolkit.getContent("/user/list/xml");
		Validator v = new Validator(userXML);
		v.useXMLSchema(true);
		v.setJAXP12SchemaSource(new File("data/tds/xsd/users.xsd"));
		assertTrue(v.toString(), v.isValid());
	}
	
	public void testTaskIdXMLValid() throws Exception	{
		// This loop runs only for id 1. Raise the upper bound to check more task ids.
		for (int i = 1; i < 2; i++){
			String taskXML = TestsToolkit.getContent("/task/list/xml?id="+i);
			Validator v = new Validator(taskXML);
			v.useXMLSchema(true);
			// A single-task reply is checked against task.xsd, not the tasks.xsd used for the full
			// list.
			v.setJAXP12SchemaSource(new File("data/tds/xsd/task.xsd"));
			assertTrue(v.toString(), v.isValid());
		}
	}

}
