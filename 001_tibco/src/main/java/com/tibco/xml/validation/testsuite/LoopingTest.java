package com.tibco.xml.validation.testsuite;

import junit.extensions.RepeatedTest;
import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class LoopingTest extends TestCase {
    public static final String LOOPS = "com.tibco.xml.validation.testsuite.LoopingTest";

    /**
     * Runs this test class with the text runner.
     */
    public static void main (String[] args) throws Throwable {
        // The looped suite comes from suite(); the class itself has no test methods.
        TestRunner.run (suite ());
    }
    private static Class loopingTestClass;

    /**
     * Loops the test suite as many times as specified by the system property, defaulting to 1.
     * @see #LOOPS
     */
    public static Test suite () throws Throwable {
        // A missing, non-numeric, zero or negative property leaves loops at 1; parseInt of a null
        // property throws and is ignored.
        int count = 0;
        int loops = 1;
        try {
            String prop = System.getProperty (LOOPS);
            count = Integer.parseInt (prop);
        }
        catch (Exception ignore){
        }
        finally {
            if (count > 0) loops = count;
        }
        TestSuite suite = new TestSuite ("Looping Test");
        // If building the suite throws, a single always-failing test is added so the runner
        // reports the problem instead of aborting.
        try {
            Test test = ValidationTestSuite.suite();
            suite.addTest (new RepeatedTest (test, loops));
        }
        catch (Throwable failed) {
            failed.printStackTrace ();
            suite.addTest (new TestCase() {
                {
                    initialize();
                }
                protected void runTest() throws Throwable {
                    Assert.fail ("couldn't create test.  See console for details");
                }
                private final void initialize() {
                }
            });
        }
        return suite;
    }

    /**
     * Helper for static initialization of test.
     */
    static Class classForName (String name) {
        try {
            return Class.forName (name);
        }
        catch (ClassNotFoundException failed) {
            // Rethrown as an Error so static initializers calling this need not handle a checked
            // exception.
            throw new NoClassDefFoundError (failed.getMessage());
        }
    }

    /**
     * Constructs a test case with the given name.
     * @param name name of the test case
     */
    public LoopingTest (String name) {
        super (name);
    }
}
