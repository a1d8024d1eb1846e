package com.tibco.xml.validation.testsuite;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.StringTokenizer;

import junit.extensions.ActiveTestSuite;
import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestResult;
import junit.framework.TestSuite;

/**
 * Runs the regular expression tests listed in one file.
 */
public class RegExprDirTest extends TestCase {

    /**
     * Constructs a test named after the given file.
     * @param dir file of expressions to test
     */
    public RegExprDirTest (File dir) {
        // The file's path names the test.
        super (dir.getPath());
        // The suite is built at construction, so a malformed line fails while the test tree is
        // assembled, not when it runs.
        suite = buildSuite (dir);
    }

    /**
     * Builds a test case for each line of the file that is neither empty nor a
     * <TT>#</TT> comment; each line holds tab-separated pattern, matches and mismatches.
     * @param dir file to scan for expressions
     */
    private static TestSuite buildSuite (File dir) {
        try {
            // With debugging on, tests run one after another so console output stays in order;
            // otherwise ActiveTestSuite runs each in its own thread.
            TestSuite test = ValidationTestSuite.debugEnabled ? new TestSuite() : new ActiveTestSuite();
            test.setName (dir.getName ());
            File file = dir;
            LineNumberReader input = new LineNumberReader (new FileReader (file));
            String s;
            while ((s = input.readLine()) != null) {
                if (s.length() == 0 || s.charAt(0) == '#') continue;

                // StringTokenizer merges consecutive tabs, so an empty field breaks the count of
                // 3; write "" instead, which escapeLine turns into the empty string.
                StringTokenizer tokens = new StringTokenizer (s, "\t");
                Assert.assertTrue (
                    file.getAbsolutePath() + ":" + input.getLineNumber() +
                    ": lines should be <regexp>\\t<valid.exprs>\\t<invalid.exprs>",
                    tokens.countTokens() == 3);

                String pattern = tokens.nextToken ();
                String matches = tokens.nextToken ();
                String mismatches = tokens.nextToken ();

                test.addTest (new RegExprTest (
                    pattern,
                    matches,
                    mismatches,
                    file.getName() + ":" + input.getLineNumber() + ":" + pattern));
            }
            return test;
        }
        catch (IOException failed) {
            // fail throws, so the return is never reached; it only satisfies the compiler.
            Assert.fail (failed.toString());
            return null;
        }
    }
    private TestSuite suite;

    /**
     * {@inheritDoc}
     */
    public int countTestCases () {
        // Counting and running go to the inner suite so the runner sees one test per line.
        return suite.countTestCases();
    }
    
    /**
     * {@inheritDoc}
     */
    public void run(TestResult result) {
        suite.run(result);
    }
}
