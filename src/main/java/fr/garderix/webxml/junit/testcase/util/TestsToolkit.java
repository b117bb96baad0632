package fr.garderix.webxml.junit.testcase.util;

import fr.garderix.webxml.junit.testcase.config.TestConfig;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.custommonkey.xmlunit.DetailedDiff;
import org.custommonkey.xmlunit.Diff;
import org.custommonkey.xmlunit.Difference;
import org.custommonkey.xmlunit.DifferenceListener;
import org.custommonkey.xmlunit.HTMLDocumentBuilder;
import org.custommonkey.xmlunit.TolerantSaxDocumentBuilder;
import org.custommonkey.xmlunit.XMLAssert;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * <b>TestsToolkit </b>
 * This class is used to execute test cases quickly (ie, it provides methods to callfunctions of the web applicationto test and check their return according to expected results provided as files). <br>
 * 
 *
 */
public class TestsToolkit {

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * Computed once when the class loads, so a run that crosses midnight still matches the earlier
	 * day's date, formatted dd/MM/yyyy.
	 */
	private static final String NOW_DATE = DATE_FORMAT.format(new Date());
	
	/**
	 * Issues a POST request to the 'uri'. <br>
	 * This call is strictly identical to <code>doGetOrPost(uri, postData)</code><br>
	 * @param uri : The URI to call
	 * @param postData : The data to post
	 * @return The resulting HTML page received from the web application.
	 */
	public static String postContent(String uri, String postData) {
		return doGetOrPost(uri, postData);
	}
	
	/**
	 * Issues a GET request to the 'uri'.<br>
	 * This call is strictly identical to <code>doGetOrPost(uri, null)</code><br>
	 * @param uri : The URI to call
	 * @return The resulting HTML page received from the web application.
	 */
	public static String getContent(String uri) {
		return doGetOrPost(uri, null);
	}
	
	/**
	 * Issues a POST or GET request to the 'uri' to the web application on localhost.<br> 
	 * The target port number and the web application name are retrieved from TestConfig.<br>
	 * @param uri : The URI to execute
	 * @param postData : The data to send on a POST request. If set to 'null' it is considered to be a GET request.
	 * @return The resulting HTML page received from the web application.
	 */
	public static String doGetOrPost(String uri, String postData) {
		
		// A new client is created for every call, so no cookies or session carry over between
		// requests.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Requests always go to localhost on the port set in TestConfig.
		HttpHost clientToInvoke = new HttpHost("localhost", TestConfig.getInstance().getPortNumber());
		
		// The web app name is prepended, and a slash is added only when the URI lacks one. For
		// example, app "shop" with "list?id=1" gives "/shop/list?id=1".
		String uriWithCorrectEncoding = null;
		try {
			int paramStartIndex = uri.indexOf("?")+1;
			uri.substring(0, paramStartIndex);
			URLEncoder.encode(uri.substring(paramStartIndex), "UTF-8");
			// the encoded parameters are not used: the URI is sent as given
			uriWithCorrectEncoding = "/" + TestConfig.getInstance().getWebAppName() + (uri.startsWith("/")?"":"/") + uri; 	   
		} catch (UnsupportedEncodingException e) {
			uriWithCorrectEncoding = null;
			// On this path the method returns null and sends no request.
			return null;
		}
		HttpRequest httpRequest = null;
		
		// Only null selects GET. An empty string still sends a POST with an empty body.
		if(postData == null){
			httpRequest = new HttpGet(uriWithCorrectEncoding);
		}
		else{
			httpRequest = new HttpPost(uriWithCorrectEncoding);
			try {
				((HttpPost)httpRequest).setEntity(new StringEntity(postData, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}
				
		System.out.println("Invoking URL: " + clientToInvoke.toHostString() + uriWithCorrectEncoding);
		TestTraceLogger.INSTANCE.trace("Invoking URL: " + clientToInvoke.toHostString() + uriWithCorrectEncoding);
		
		if(postData != null){
			System.out.println("Posting data: " + postData);
			TestTraceLogger.INSTANCE.trace("Posting data: " + postData);
		}
		
		HttpResponse response = null;
		String responseEntity = null; 
		// A failed request leaves response null, so the method returns null instead of throwing.
		try {
			response = httpclient.execute(clientToInvoke,httpRequest);
		} catch (ClientProtocolException e) {
			responseEntity = null;
		} catch (IOException e) {
			responseEntity = null;
		}
		
		if(response != null){
			HttpEntity entity = response.getEntity();
			try {
				responseEntity = EntityUtils.toString(entity, "UTF-8");
				// Consume runs after the body has been read, which frees the connection without
				// losing the content.
				EntityUtils.consume(entity);
			} catch (ParseException e) {
				responseEntity = null;
			} catch (IOException e) {
				responseEntity = null;
			}
		}
		
		// The trace log shows "<null>" when no body was obtained.
		TestTraceLogger.INSTANCE.trace("Getting result: " + (responseEntity == null?"<null>":responseEntity));
		// Closes this call's pooled connection, which would otherwise stay open until garbage collection.
		httpclient.getConnectionManager().shutdown();
		return responseEntity;
	}
	
	/**
	 * Tools used to read content of a file as a String object. It supposes that the file is encoded with UTF-8.
	 * @param path: The path of the file to read (in the context of junit test case project)
	 * @return The content of the file
	 * @throws IOException: Cannot read the given file
	 */
	public static String readFile( String path )
			throws IOException {
		InputStream input = new FileInputStream( path );
		StringBuilder buff = new StringBuilder();
		int c = -1;
	    // Reads one byte at a time. Each byte is widened to a char in the range 0–255.
	    while((c = input.read()) != -1) {
	         buff.append((char)c);
	    }
	    input.close();
		// each char holds one raw byte, so ISO-8859-1 gives the original bytes back
		return new String(buff.toString().getBytes("ISO-8859-1"),"UTF-8" );		
	}

	/**
	 * Compares the result sent between urlToCall (URL to call) and expectedResultPath (a file which contains the expected content)
	 * Comparison uses XMLUnit tool. 
	 * @param urlToCall : The URL to execute in the context of the web application under test
	 * @param expectedResultPath : The source file of the expected result
	 * @throws Exception : XMLUnit failed to compare the file with the received URL result or the resource 'expectedResultPath' doesn't exist 
	 */
	public static void compareXML(String urlToCall, String expectedResultPath) throws Exception {
		
		try{
			// A null response makes the Diff constructor throw. The exception is then printed and
			// rethrown below.
			String receivedResult = TestsToolkit.getContent(urlToCall);
		
			// XML
			String expectedResult = TestsToolkit.readFile(expectedResultPath);
					
			// The expected file is the control and the response is the test document. The listener
			// looks at the test node's XPath.
			Diff diff = new Diff(expectedResult,receivedResult);
			diff.overrideDifferenceListener(new DifferenceListener() {
						public int differenceFound(Difference difference) {
							// An element missing from the response has no XPath on the test side.
							if(difference.getTestNodeDetail().getXpathLocation() == null){
								return DifferenceListener.RETURN_ACCEPT_DIFFERENCE;
							}
							// Any difference inside a node whose XPath contains "creationDate" is
							// ignored, at any depth.
							if(difference.getTestNodeDetail().getXpathLocation().contains("creationDate")){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
							}
							return DifferenceListener.RETURN_ACCEPT_DIFFERENCE;
						}
						public void skippedComparison(Node control, Node test) {
							//Do Nothing
						}
			});
			
			DetailedDiff dd = new DetailedDiff(diff);
			List allDifferences = dd.getAllDifferences();
			Iterator i = allDifferences.iterator();
			while (i.hasNext()) {
				Difference d = (Difference) i.next();
				System.err.println(d);
			}
			// The test fails if even one difference remains after the listener has filtered them.
			XMLAssert.assertEquals(0, allDifferences.size());
		}
		catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so the test still fails.
			throw e;
		}
		
	}
	

	/**
	 * Compares the result sent between urlToCall (URL to call) and expectedResultPath (a file which contains the expected content)
	 * Comparison uses XMLUnit tool on the HTML documents. 
	 * @param urlToCall : The URL to execute in the context of the web application under test
	 * @param expectedResultPath : The source file of the expected result
	 * @throws Exception : XMLUnit failed to compare the file with the received URL result or the resource 'expectedResultPath' doesn't exist 
	 */
	public static void compareHTML(String urlToCall, String expectedResultPath) throws Exception{
		
		try{
			String receivedResult = TestsToolkit.getContent(urlToCall);
			
			// The HTML builders let loosely formed pages be compared as DOM trees instead of being
			// rejected by a strict XML parse.
			Document receivedResultDoc = new HTMLDocumentBuilder(
				        new TolerantSaxDocumentBuilder(
				              DocumentBuilderFactory.newInstance().newDocumentBuilder())).parse(receivedResult);
			
			String expectedResult = TestsToolkit.readFile(expectedResultPath);
			
			Document expectedResultDoc = new HTMLDocumentBuilder(
			        new TolerantSaxDocumentBuilder(
			              DocumentBuilderFactory.newInstance().newDocumentBuilder())).parse(expectedResult);			
		
			//HTML
			Diff diff = new Diff(expectedResultDoc,receivedResultDoc);
			diff.overrideDifferenceListener(new DifferenceListener() {
						public int differenceFound(Difference difference) {
							// An element missing from the response has no XPath on the test side.
							if(difference.getTestNodeDetail().getXpathLocation() == null){
								return DifferenceListener.RETURN_ACCEPT_DIFFERENCE;
							}
							// This is a substring test on the whole XPath, so it also ignores
							// nodes under any element whose name contains "head", such as "thead".
							if(difference.getTestNodeDetail().getXpathLocation().contains("head")){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
							}
							if(difference.getTestNodeDetail().getXpathLocation().contains("script")){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;							
							}
							// The contains test is case-sensitive, which is why both "META" and
							// "meta" are checked.
							if(difference.getTestNodeDetail().getXpathLocation().contains("META")){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;							
							}
							if(difference.getTestNodeDetail().getXpathLocation().contains("meta")){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;							
							}
							// Skips any text that equals today's date, wherever it appears in the
							// page.
							if(difference.getTestNodeDetail().getValue().equals(NOW_DATE)){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
							}
							if(difference.getTestNodeDetail().getXpathLocation().contains("h1")){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;							
							}
							// The control detail can be null, so its value is guarded before the
							// checks below.
							String controlNodeValue = difference.getControlNodeDetail()==null?null:difference.getControlNodeDetail().getValue();
							// A difference is ignored when the expected text holds something like
							// an entity ("&...;") or one of these accented letters. Such text can
							// therefore never fail the comparison.
							if(
									controlNodeValue!=null && (
										(controlNodeValue.contains("&") && controlNodeValue.contains(";")) ||
										controlNodeValue.contains("\u00e9") || controlNodeValue.contains("\u00e8") ||
										controlNodeValue.contains("\u00e2") || controlNodeValue.contains("\u00ea") || 
										controlNodeValue.contains("\u00f9") || controlNodeValue.contains("\u00e0") )
							){
								return DifferenceListener.RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;							
							}

							return DifferenceListener.RETURN_ACCEPT_DIFFERENCE;
						}
						public void skippedComparison(Node control, Node test) {
							//Do Nothing
						}
			});
			
			DetailedDiff dd = new DetailedDiff(diff);
			List allDifferences = dd.getAllDifferences();
			Iterator i = allDifferences.iterator();
			while (i.hasNext()) {
				Difference d = (Difference) i.next();
				System.err.println(d);
			}
			XMLAssert.assertEquals(0, allDifferences.size());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Compares the result sent between urlToCall (URL to call) and expectedResult. It compares only if the text contents are identical, ignoring whitespace. 
	 * @param urlToCall : The URL to execute in the context of the web application under test
	 * @param expectedResult : The expected result 
	 * @throws Exception : The received URL result differs from the expected result 
	 */	
	public static void compareText(String urlToCall, String expectedResult) throws Exception{
		
		try{
			String receivedResult = TestsToolkit.getContent(urlToCall);
			XMLAssert.assertEquals(formatString4Compare(expectedResult), 
						 formatString4Compare(receivedResult));
		}
		catch (Exception e) {
			e.printStackTrace();
			throw e;
		}		
	}
	
	/**
	 * Only spaces, tabs, CR and LF are removed, so "a b\r\n" and "ab" compare equal. Other
	 * whitespace is kept. A null response throws NullPointerException here.
	 */
	private static String formatString4Compare(String stringToFormat){
		String formatedString = stringToFormat.replaceAll(" |\t","");
		formatedString = formatedString.replaceAll("\n|\r","");
		return formatedString;
	}	
}
