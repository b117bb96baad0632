/*
 * Holds one shared web app name and port number, built lazily by whichever of the two factory
 * methods runs first; after that, both return the same object and ignore any arguments.
 */
package fr.garderix.webxml.junit.testcase.config;

public class TestConfig {
	private String webAppName;
	private int portNumber;
	private static TestConfig instance = null;
	
	private TestConfig(String webAppName, int portNumber) {
		this.webAppName=webAppName;
		this.portNumber=portNumber;
	}
	
	public static TestConfig createInstance(String webAppName, int portNumber) {
		if (instance==null) {
			instance = new TestConfig(webAppName,portNumber);
		}
		return instance;
	}
	
	public static TestConfig getInstance() {
		if (instance==null) {
			// If nothing was created yet, webAppName becomes "localhost" and the port 8080, and a
			// later createInstance call keeps these values.
			instance = new TestConfig("localhost", 8080);
		}
		return instance;
	}

	public int getPortNumber() {
		return portNumber;
	}
	
	public String getWebAppName() {
		return webAppName;
	}
}
