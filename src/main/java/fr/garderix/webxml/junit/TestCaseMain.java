package fr.garderix.webxml.junit;

import fr.garderix.webxml.junit.testcase.config.TestConfig;
import fr.garderix.webxml.junit.testcase.eval1.PostTestCase;
import fr.garderix.webxml.junit.testcase.eval1.XSDTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipCSVTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipPostTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipTaskTestCase;
import fr.garderix.webxml.junit.testcase.eval1_2012_13.OwnershipUserTestCase;
import fr.garderix.webxml.junit.testcase.eval2.RawDataTaskTestCase;
import fr.garderix.webxml.junit.testcase.eval2.StatsCSVTestCase;
import fr.garderix.webxml.junit.testcase.eval2.TaskListCSVTestCase;
import fr.garderix.webxml.junit.testcase.eval2_2012_13.AboutXMLTestCase;
import fr.garderix.webxml.junit.testcase.eval2_2012_13.AboutXMLValidTestCase;
import fr.garderix.webxml.junit.testcase.eval2_2012_13.TaskPropertiesTestCase;
import fr.garderix.webxml.junit.testcase.tds.AboutTestCase;
import fr.garderix.webxml.junit.testcase.tds.HTMLTestCase;
import fr.garderix.webxml.junit.testcase.tds.XMLTestCase;
import fr.garderix.webxml.junit.testcase.tds.XMLValidTestCase;
import fr.garderix.webxml.junit.testcase.util.CheckedExportTestListener;
import fr.garderix.webxml.junit.testcase.util.ExportTestListener;
import fr.garderix.webxml.junit.testcase.util.GenericTestCase;
import fr.garderix.webxml.junit.testcase.util.GenericTestSuite;
import fr.garderix.webxml.junit.testcase.util.TestsToolkit;

import java.io.IOException;

import junit.framework.TestResult;

/**
 * Lance un ensemble de tests JUnit et produit un rapport de tests "météo" dans
 * un fichier .csv. Vous pouvez désactiver des classes de tests à lancer.
 */
public class TestCaseMain {

	/**
	 * Initialise les attributs de la classe TestConfig et
	 * démarre l'exécution des différents tests activés.
	 * Créé un rapport dans un fichier csv indiquant le résultat des différents tests.
	 *
	 * En ligne de commande : <webAppName> <serverPort> <resultDirPath>
	 *  		  - webAppName : Le nom du contexte de l'application Web. Pour l'url http://<serveur>:8080/webxml, le nom du contexte est webxml
	 *  		  - serverPort  : le port du serveur (ex: 8080)
	 *  		  - resultDirPath : le chemin du répertoire en sortie dans lequel sera généré le rapport
	 *
	 * @param args
	 */
	public static void main(String[] args) {
		//Lecture des arguments
		if (args.length != 3) {
			System.out.println("Args are: <webAppName> <serverPort> <resultDirPath>");
			// Exiting here means args[0] to args[2] are never read from an array of the wrong
			// length.
			System.exit(1);
		} else {
			try {
				// The parsed value is thrown away. This call only rejects a non-numeric port
				// before TestConfig is built, and createInstance below parses the same text again.
				Integer.parseInt(args[1]);
			} catch (NumberFormatException e) {
				System.out.println("Second argument <serverPort> must be an integer");
				System.exit(1);
			}
		}

		// Mise en place des constantes
		TestConfig.createInstance(args[0], Integer.parseInt(args[1]));

		//Création du résultat
		TestResult result = new TestResult();

		//Booléens qui permettent d'activer ou désactiver des classes de tests
		boolean isTDs = false;		//mettre à true si vous voulez activer les TDs

		// With isEval true, exactly one of the four evaluation groups runs, chosen by isEval1 and
		// is2012_13.
		boolean isEval = true;		// mettre à true si vous voulez activer l'évaluation

		boolean isEval1 = false;	// mettre à true si vous faites l'évaluation 1

		boolean is2012_13 = true; 	// mettre à true si votre site est la version 2012/13
									// Mettre à false si vous avez utilisé la version 2010/11


		//Création du listener
		ExportTestListener listener ;
		// Evaluation runs use the subclass, which can override getResultFileName to name the
		// report from its content.
		if(isEval){
			listener = new CheckedExportTestListener(result,args[2]);
		}else{
			listener = new ExportTestListener(result,args[2]);
		}

		//Ecriture des informations standards
		String students = TestsToolkit.getContent("/about");
		// These two requests run before any suite's setUp, so they reach the server before the
		// database is reinitialised. Their answers become the first two report columns.
		String group = TestsToolkit.getContent("/about?action=group");
		listener.initDoc(students,group);
		// The listener is registered after initDoc, so Students and Group always come before any
		// test column.
		result.addListener(listener);

		//Lancement des classes de tests

		// Pour les TDs
		if (isTDs) {
			launchTestCase(result, AboutTestCase.class);
			launchTestCase(result, HTMLTestCase.class);
			launchTestCase(result, XMLTestCase.class);
			launchTestCase(result, XMLValidTestCase.class);
		}

		// Pour l'évaluation
		if (isEval) {
			if (isEval1) {
				if (is2012_13) {
					launchTestCase(result, OwnershipUserTestCase.class);
					launchTestCase(result, OwnershipTaskTestCase.class);
					launchTestCase(result, OwnershipPostTestCase.class);
					launchTestCase(result, OwnershipCSVTestCase.class);

				} else {
					launchTestCase(result, PostTestCase.class);
					launchTestCase(result, XSDTestCase.class);
				}
			} else { //Evaluation 2
				if (is2012_13) {
					launchTestCase(result, AboutXMLTestCase.class);
					launchTestCase(result, AboutXMLValidTestCase.class);
					launchTestCase(result, TaskPropertiesTestCase.class);
				} else {
					launchTestCase(result, TaskListCSVTestCase.class);
					launchTestCase(result, StatsCSVTestCase.class);
					launchTestCase(result, RawDataTaskTestCase.class);
				}
			}
		}

		//Ecriture du rapport de tests dans le fichier
		try {
			// The report is written even if every suite failed. An IOException is only printed and
			// does not change the exit status.
			String path = listener.finishDoc();
			System.out.println("Results written in: " + path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exécute un scénario de tests
	 *
	 * @param result  le résultat produit par la méthode d'exécution des tests
	 * @param testCase : la classe qui contient le scénario
	 */
	private static void launchTestCase(TestResult result, Class<? extends GenericTestCase> testCase)  {
		GenericTestSuite suite = new GenericTestSuite(testCase);
		Exception setUpExc = null;

		try {
			suite.setUp();
		} catch (Exception e) {
			System.err.println(e.getMessage());
			setUpExc = e;
		}

		// If setup failed, no test method runs. Instead, one error per test in the suite is
		// recorded with the same setup exception, so the report still lists every test as Error.
		if (setUpExc != null) {
			GenericTestCase testCaseInstance;
			try {
				testCaseInstance = testCase.newInstance();

				for(int i = 0; i < suite.countTestCases(); i++) {
					result.startTest(testCaseInstance);
					result.addError(testCaseInstance, setUpExc);
					result.endTest(testCaseInstance);
				}
			} catch (InstantiationException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				// If the class cannot be instantiated, the whole run stops and no report file is
				// written.
				System.exit(1);
			} catch (IllegalAccessException e) {
				System.err.println(e.getMessage());
				e.printStackTrace();
				System.exit(1);
			}
		} else {
			suite.run(result);
		}

	}

}
