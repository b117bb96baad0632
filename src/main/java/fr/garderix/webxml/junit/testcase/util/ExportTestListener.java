package fr.garderix.webxml.junit.testcase.util;

import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.AssertionFailedError;
import junit.framework.Test;
import junit.framework.TestListener;
import junit.framework.TestResult;

/**
 * Classe qui enregistre les résultats des tests exécutés via une instance de TestResult
 */
public class ExportTestListener implements TestListener {

	/**
	 * le résultat produit par la méthode d'exécution des tests
	 */
	private TestResult result;
	
	/**
	 * le chemin du répertoire dans lequel sera généré le rapport
	 */
	private String path2ExportDir;
	
	/**
	 * buffer qui accumule les titres
	 */
	private StringBuilder titleBuffer;
	
	/**
	 * buffer qui contient le contenu à afficher du rapport de test
	 */
	private StringBuilder resultBuffer;
	
	/**
	 * Reset in startTest and read in endTest, so each test produces exactly one row: Error,
	 * Failed, or OK.
	 */
	private boolean isFailed;
	
	/**
	 * Constructeur
	 * 
	 * @param result
	 * @param path2ExportDir
	 */
	public ExportTestListener(TestResult result, String path2ExportDir) {
		this.result = result;
		this.path2ExportDir = path2ExportDir;
		
		this.titleBuffer = new StringBuilder();
		this.resultBuffer = new StringBuilder();
	}
	
	/**
	 * Sert à afficher un message sur la sortie standard et à l'ajouter aux buffers
	 * titleBuffer et resultBuffer
	 * 
	 * @param title : titre du message
	 * @param result : résultat associé
	 */
	private void appendMsg(String title, String result) {
		System.out.println(title + ": " + result);
		
		// Titles and results build two parallel ";"-separated lines: the CSV header and its
		// values. A ";" inside a value shifts every later column.
		this.titleBuffer.append(title).append(";");
		this.resultBuffer.append(result).append(";");
	}
	
	/**
	 * affiche les Students et Group sur la sortie standard
	 * 
	 * @param students les élèves
	 * @param group le groupe
	 */
	public void initDoc(String students, String group) {
		appendMsg("Students", students);
		appendMsg("Group", group);
	}

	@Override
	public void addError(Test test, Throwable t) {
		// test.toString() becomes the column title. After a setup failure, TestCaseMain starts and
		// ends a test around each error it records, so Total counts them and none reads OK.
		appendMsg(test.toString(), "Error");
		this.isFailed = true;
		TestTraceLogger.INSTANCE.trace("==>Error");
	}

	@Override
	public void addFailure(Test test, AssertionFailedError t) {
		appendMsg(test.toString(), "Failed");
		this.isFailed = true;
		TestTraceLogger.INSTANCE.trace("==>Failed");
	}

	@Override
	public void endTest(Test test) {
		if(!this.isFailed) { 
			appendMsg(test.toString(), "OK");
			TestTraceLogger.INSTANCE.trace("==>OK");
		}
	}

	@Override
	public void startTest(Test test) {
		// Without this reset, one failed test would suppress the OK row of every later test.
		this.isFailed = false;
		TestTraceLogger.INSTANCE.trace(">>>" + test.toString());
	}

	/**
	 * Affiche sur la sortie standard: le nombre total de tests, celui réussi, celui des échecs et celui des erreurs.
	 * Ces informations sont ajoutées aux buffers titleBuffer et resultBuffer.
	 *
	 * Ecrit le contenu de titleBuffer, resultBuffer et de la trace dans le fichier de résultat
	 *
	 * @return le chemin du fichier de résultat
	 * @throws IOException
	 */
	public String finishDoc() throws IOException {
		int totalTestNumber = this.result.runCount();
		
		int failedTestNumber = this.result.failureCount();
		int errorTestNumber = this.result.errorCount();
		// Example: runCount 10, 2 failures and 1 error give 7 OK.
		int successTestNumber = totalTestNumber - failedTestNumber - errorTestNumber;
		
		appendMsg("Total", Integer.toString(totalTestNumber));
		appendMsg("OK", Integer.toString(successTestNumber));
		appendMsg("Failed", Integer.toString(failedTestNumber));
		appendMsg("Error", Integer.toString(errorTestNumber));
				
		// File layout: header line, value line, then the full trace, one message per line.
		String finalString = titleBuffer.toString() + "\n" + resultBuffer;
		finalString += "\n" + TestTraceLogger.INSTANCE.getTrace();
		
		//Choisit le nom du fichier de résultat
		String fileName = getResultFileName(finalString);

		String path = path2ExportDir + "/" + fileName + ".csv";
		FileOutputStream outStream = new FileOutputStream(path);
		// getBytes() uses the platform default charset, so accented names depend on the machine
		// running the tests.
		outStream.write(finalString.getBytes());
		outStream.close();
		
		return path;
	}
		
	/**
	 * Fournit le nom du fichier de résultat à partir du buffer contenant le résultat.
	 * 
	 * @param buffer
	 * @return le nom du fichier
	 */
	protected String getResultFileName(String buffer) {
		// Subclasses can override this to choose the name from the report content. Any existing
		// file with the same name is overwritten.
		return "test_results";
	}
}
