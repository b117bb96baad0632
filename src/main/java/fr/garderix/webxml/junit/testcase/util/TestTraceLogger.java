package fr.garderix.webxml.junit.testcase.util;

/**
 * Loggue les actions réalisées lors d'un test
 */
public class TestTraceLogger {

	/**
	 * l'unique instance de la classe
	 */
	public static final TestTraceLogger INSTANCE = new TestTraceLogger();

	/**
	 * Le log
	 */
	private StringBuilder traceBuffer;

	/**
	 * Constructeur
	 */
	private TestTraceLogger() {
		// The private constructor means INSTANCE is the only logger. All listeners share one
		// buffer that is never cleared, so the report holds the trace of every suite run in this
		// JVM.
		traceBuffer = new StringBuilder();
	}

	/**
	 * Ajout d'un message au log
	 *
	 * @param log le message
	 */
	public void trace(String log) {
		traceBuffer.append(log).append("\n");
	}

	/**
	 * Permet d'obtenir le log
	 *
	 * @return le contenu du log
	 */
	public String getTrace() {
		return traceBuffer.toString();
	}
}
