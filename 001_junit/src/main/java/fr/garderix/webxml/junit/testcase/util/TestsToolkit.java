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

public class TestsToolkit {
	/**
	 * Formatted once, when the class loads, so a run that crosses midnight still compares against
	 * the load-time date.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd/MM/yyyy");
	private static final String NOW_DATE = DATE_FORMAT.format(new Date());

	/**
	 * Try to do an HTTP POST call to the method. Correspond to the postData
	 * content.
	 * 
	 * @param uri
	 *            the URI to call. Ex: :<br>
	 *            posts/3
	 * @param postData
	 *            the content to send in the POST request
	 * @return Content received with the request. null if HTTP call failed with
	 *         error.
	 */
	public static String postContent(String uri, String postData) {
		return doGetOrPost(uri, postData);
	}

	/**
	 * Try to do an HTTP GET call to the method.
	 * 
	 * @param uri
	 *            the URI to call. Ex: <br>
	 *            posts/3 <br>
	 *            admin/list
	 * @return Content received with the request. null if HTTP call failed with
	 *         error.
	 */
	public static String getContent(String uri) {
		return doGetOrPost(uri, null /* postData */);
	}

	/**
	 * Try to do an HTTP GET call, or a POST call when postData is not null.
	 * 
	 * @param uri
	 *            the URI to call. Ex: <br>
	 *            posts/3 <br>
	 *            admin/list
	 * @param postData
	 *            The content to send in the POST request. null if it is GET.
	 * @return content received with the request. null if HTTP call failed with
	 *         error
	 */
	public static String doGetOrPost(String uri, String postData) {
		// A new client per call means no cookies or session carry over between requests.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// Always targets localhost on the configured port; only the path comes from uri.
		HttpHost targetHost = new HttpHost("localhost",
				TestConfig.getInstance().getPortNumber());
		String fullUri = null;
		try {
			final int index = uri.indexOf("?") + 1;
			final String funcName = uri.substring(0, index);
			final String args = URLEncoder.encode(uri.substring(index), "UTF-8");
			// uri is appended as given, and a missing leading '/' is added: "posts/3" becomes
			// "/<webapp>/posts/3".
			fullUri = "/" + TestConfig.getInstance().getWebAppName()
					+ (uri.startsWith("/") ? "" : "/") + uri;
		} catch (UnsupportedEncodingException e1) {
			// UTF-8 is a required charset on every Java platform, so this branch is not expected
			// to run.
			fullUri = null;
			return null;
		}
		HttpRequest request;
		// Only null selects GET; an empty string still sends a POST with an empty body.
		if (postData == null) {
			request = new HttpGet(fullUri);
		} else {
			request = new HttpPost(fullUri);
			try {
				((HttpPost) request).setEntity(new StringEntity(postData,
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		System.out.println("Invoking URL: " + targetHost.toHostString()
				+ fullUri);

		HttpResponse response;
		try {
			// HTTP call
			response = httpclient.execute(targetHost, request);
		} catch (ClientProtocolException e) {
			response = null;
			postData = null;
		} catch (IOException e) {
			response = null;
			postData = null;
		}

		String content;
		// HTTP error statuses are not failures here: a 404 or 500 body is returned as content.
		// Null means only that the transport or the body read failed.
		if (response != null) {
			HttpEntity entity = response.getEntity();

			try {
				// GET data
				content = EntityUtils.toString(entity, "UTF-8");
				EntityUtils.consume(entity);
			} catch (ParseException e) {
				content = null;
			} catch (IOException e) {
				content = null;
			}
		} else
			content = null;

		return content;
	}

	/**
	 * Read a file and return the content.
	 * 
	 * @param path
	 *            Path of the file.
	 * @return the content of the file.
	 * @throws IOException
	 *             If the file is inexistent or can't be opened.
	 */
	public static String readFile(String path) throws IOException {
		String fullPath = path;
		InputStream stream = new FileInputStream(fullPath);

		StringBuilder builder = new StringBuilder();
		int byt = -1;
		// Each byte becomes one char. The result then depends on the platform charset: under
		// ISO-8859-1 line 364 gets the original bytes back and decodes them as UTF-8.
		while ((byt = stream.read()) != -1)
			builder.append((char) byt);
		String stringifiedStream = builder.toString();
		stream.close();
		return new String(stringifiedStream.getBytes(), "UTF-8");
	}

	/**
	 * Compare a XML result from the HTTP call with the expected result
	 * 
	 * @param urlToCall
	 *            The URI of the Web application to call
	 * @param expectedResultPath
	 *            The expected result file
	 * @throws Exception
	 */
	public static void compareXML(String urlToCall, String expectedResultPath)
			throws Exception {
		try {
			String receivedResult = TestsToolkit.getContent(urlToCall);
			String expectedResult = TestsToolkit.readFile(expectedResultPath);
			// The expected file is the control and the server reply is the test document; the
			// listener inspects the test side.
			Diff diff = new Diff(expectedResult, receivedResult);

			diff.overrideDifferenceListener(new DifferenceListener() {

				public int differenceFound(Difference difference) {
					// This is a substring match on the XPath, so any node whose path contains
					// creationDate, such as /post[1]/creationDate[1]/text()[1], is ignored.
					if (difference.getTestNodeDetail().getXpathLocation()
							.contains("creationDate")) {
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					}
					return RETURN_ACCEPT_DIFFERENCE;
				}

				public void skippedComparison(Node control, Node test) {
				}
			});
			DetailedDiff dd = new DetailedDiff(diff);
			@SuppressWarnings("unchecked")
			List<Difference> allDifferences = dd.getAllDifferences();
			for (Iterator<Difference> i = allDifferences.iterator(); i
					.hasNext();) {
				Difference d = i.next();
				System.err.println(d);
			}
			// Every remaining difference is printed to stderr first, so a failure shows them all,
			// not just the count.
			XMLAssert.assertEquals(0, allDifferences.size());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Compare a HTML result from the HTTP call with the expected result
	 * 
	 * @param urlToCall
	 *            The URI of the Web application to call
	 * @param expectedResultPath
	 *            The expected result file
	 * @throws Exception
	 */
	public static void compareHTML(String urlToCall, String expectedResultPath)
			throws Exception {
		try {
			String receivedResult = TestsToolkit.getContent(urlToCall);
			// The tolerant HTML builders let documents that are not well-formed XML still be
			// compared.
			Document receivedResultDoc = new HTMLDocumentBuilder(
					new TolerantSaxDocumentBuilder(DocumentBuilderFactory
							.newInstance().newDocumentBuilder()))
					.parse(receivedResult);
			String expectedResult = TestsToolkit.readFile(expectedResultPath);
			Document expectedResultDoc = new HTMLDocumentBuilder(
					new TolerantSaxDocumentBuilder(DocumentBuilderFactory
							.newInstance().newDocumentBuilder()))
					.parse(expectedResult);
			Diff diff = new Diff(expectedResultDoc, receivedResultDoc);

			diff.overrideDifferenceListener(new DifferenceListener() {

				public int differenceFound(Difference difference) {
					// The checks are case-sensitive substring tests on the XPath, which is why
					// both "META" and "meta" are listed; "Meta" would not match.
					if (difference.getTestNodeDetail().getXpathLocation()
							.contains("head"))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					if (difference.getTestNodeDetail().getXpathLocation()
							.contains("script"))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					if (difference.getTestNodeDetail().getXpathLocation()
							.contains("META"))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					if (difference.getTestNodeDetail().getXpathLocation()
							.contains("meta"))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					// Test text equal to today's dd/MM/yyyy date is ignored wherever it appears.
					if (difference.getTestNodeDetail().getValue()
							.equals(NOW_DATE))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					if (difference.getTestNodeDetail().getXpathLocation()
							.contains("h1"))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					// The control detail may be null, so its value is read guardedly.
					final String controlNodeValue = difference
							.getControlNodeDetail() == null ? null : difference
							.getControlNodeDetail().getValue();
					// '&' and ';' must both appear, but any one accented letter alone is enough.
					// Every difference on such control text is then ignored, content changes
					// included.
					if (controlNodeValue != null
							&& (controlNodeValue.contains("&") && controlNodeValue
									.contains(";")
							|| controlNodeValue.contains("é")
							|| controlNodeValue.contains("è")
							|| controlNodeValue.contains("â")
							|| controlNodeValue.contains("ê")
							|| controlNodeValue.contains("ù")
							|| controlNodeValue.contains("à")))
						return RETURN_IGNORE_DIFFERENCE_NODES_IDENTICAL;
					return RETURN_ACCEPT_DIFFERENCE;
				}

				public void skippedComparison(Node control, Node test) {
				}
			});
			DetailedDiff dd = new DetailedDiff(diff);
			@SuppressWarnings("unchecked")
			List<Difference> allDifferences = dd.getAllDifferences();
			for (Iterator<Difference> i = allDifferences.iterator(); i
					.hasNext();) {
				Difference d = i.next();
				System.err.println(d);
			}
			XMLAssert.assertEquals(0, allDifferences.size());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Compare a text result from the HTTP call with the expected result
	 * 
	 * @param urlToCall
	 *            The URI of the Web application to call
	 * @param expectedResult
	 *            The expected text
	 * @throws Exception
	 *             if the operation failed or an error was found
	 */
	public static void compareText(String urlToCall, String expectedResult)
			throws Exception {
		try {
			String receivedResult = TestsToolkit.getContent(urlToCall);
			// A failed call yields null, which makes formatString4Compare throw
			// NullPointerException; it is printed and rethrown.
			XMLAssert.assertEquals(formatString4Compare(expectedResult),
					formatString4Compare(receivedResult));
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * supprime les espaces, tabulations et sauts de ligne
	 * 
	 * @param stringToFormat
	 *            chaîne à formatter
	 * @return une chaine comprimée
	 */
	private static String formatString4Compare(String stringToFormat) {
		// Example: "a b\r\n\tc" becomes "abc". Other whitespace, such as non-breaking spaces, is
		// kept.
		String formatedString = stringToFormat
				.replaceAll(" |\t", "");
		formatedString = formatedString.replaceAll("\n|\r", "");
		return formatedString;
	}
}
