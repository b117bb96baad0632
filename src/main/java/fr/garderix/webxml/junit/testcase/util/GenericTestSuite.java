package fr.garderix.webxml.junit.testcase.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.custommonkey.xmlunit.XMLUnit;

/*
 * Suite de tests construite à partir d'une classe de tests : initialise la base
 * de données et XMLUnit, puis exécute les tests triés par nom.
 */
public class GenericTestSuite extends TestSuite {

    public GenericTestSuite(Class theClass) {
        super(theClass);
    }

    /**
     * TestCaseMain calls this before run. Each suite reinitialises the database, so suites do not
     * see each other's changes. The XMLUnit settings are static and apply to every later
     * comparison.
     */
    public void setUp() throws Exception {
        // mise en place de la base de données
        String initData = TestsToolkit.readFile("data/common/init_db_test.xml");
        String postData = TestsToolkit.postContent("reinitdata", initData);
        // A null answer from reinitdata counts as failure. The exception makes TestCaseMain mark
        // every test in the suite as Error.
        if (postData == null) {
            throw new Exception("Unable to init database");
        }

        XMLUnit.setIgnoreComments(true);
        XMLUnit.setIgnoreWhitespace(true);
        XMLUnit.setNormalizeWhitespace(true);
    }

    @Override
    public void run(TestResult result) {
        //Tri des méthodes de test à lancer, en fonction de leurs noms, pour les exécuter dans l'ordre
        List<Test> sortedtests = new ArrayList<Test>();
        Enumeration<Test> e = this.tests();
        while (e.hasMoreElements()) {
            sortedtests.add(e.nextElement());
        }

        // A TestCase's toString() includes its method name, so this sorts by name as strings. For
        // example, "test10x" sorts before "test2x".
        Collections.sort(sortedtests, new Comparator<Test>() {

            @Override
            public int compare(Test o1, Test o2) {
                return o1.toString().compareTo(o2.toString());
            }
        });

        //Lancement des tests
        for (int i = 0; i < sortedtests.size() && !result.shouldStop(); i++) {
            // The loop also stops early once result.stop() has been called.
            Test test = sortedtests.get(i);
            runTest(test, result);
        }
    }
}
