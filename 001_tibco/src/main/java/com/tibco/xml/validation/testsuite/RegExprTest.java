package com.tibco.xml.validation.testsuite;

import com.tibco.util.Debug;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.util.regexpr.RegExpr;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.c.DefaultCompilerFactory;

import java.util.StringTokenizer;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Tests one regular expression against lists of expected matches and mismatches.
 */
public class RegExprTest extends TestCase {

    /**
     * Constructs a test case with the given name.
     * @param pattern the regular expression
     * @param matches comma-delimited strings expected to match, or ERR
     * @param mismatches comma-delimited strings expected not to match, or ERR
     * @param testname name of the test case
     */
    public RegExprTest (String pattern, String matches, String mismatches, String testname) {
        super (testname);
        this.pattern = pattern;
        this.expectedMatches = matches;
        this.expectedMismatches = mismatches;
    }

    /**
     * Parses the pattern, then tests each positive match and non-match.
     * <P>
     * The expected match and mismatch lists are comma-delimited; each entry
     * may contain escaped backslashes, newlines, carriage returns, tabs and
     * unicode characters (backslash backslash, backslash n, r, and t, and
     * backslash u then four hex digits).
     *
     * If either list is <TT>ERR</TT>, the pattern is expected to fail parsing.
     */
    public void runTest () {
        String src = escapeLine (pattern);

        // ERR in either list means the pattern must fail to parse; the other list is then not
        // used.
        boolean expectFailure =
            "ERR".equals (expectedMatches) || "ERR".equals (expectedMismatches);

        RegExpr2 expr;
        try {
            if (ValidationTestSuite.debugEnabled)
                System.out.println((expectFailure ? "BAD " : "") + "regexp = \"" + src + "\"");
            expr = RegExpr.newParsedPattern (src, parseOptions);
        }
        catch (RuntimeException failure) {
            // A parse failure passes only when ERR was expected.
            Assert.assertTrue (
                "Parsing good expr \"" + src + "\": " + failure.toString() +
                "\r\n" + Debug.getStackTrace (failure),
                expectFailure);
            return;
        }
        // A successful parse fails the test when ERR was expected.
        Assert.assertTrue ("Bad expr \"" + src + "\" parsed correctly", !expectFailure);

        StringTokenizer matchesList = new StringTokenizer (expectedMatches, ",");
        StringTokenizer mismatchesList = new StringTokenizer (expectedMismatches, ",");

        while (matchesList.hasMoreTokens()) {
            String will = escapeLine (matchesList.nextToken());
            if (ValidationTestSuite.debugEnabled)
                System.out.println("expect match = \"" + will + "\"");
            if (expr.matches (will) == false) {
                Assert.fail ("\"" + will + "\" doesn't match \"" + src + "\"\nstate=" + expr.toString());
            }
        }
        while (mismatchesList.hasMoreTokens()) {
            String will = escapeLine (mismatchesList.nextToken());
            if (ValidationTestSuite.debugEnabled)
                System.out.println("expect mismatch = \"" + will + "\"");
            if (expr.matches (will)) {
                Assert.fail ("\"" + will + "\" does match \"" + src + "\"\nstate=" +
                    expr.toString());
            }
        }
    }
    private final String pattern;
    private final String expectedMatches;
    private final String expectedMismatches;

    private final RegExBuilder parseOptions =
        new CaseInsensitiveCompiler (DefaultCompilerFactory.create(), 1000);

    /**
     * Expand a string literal with \ followed by \, n, r, t, or u and four hex digits as escape sequences.
     * The literal <TT>""</TT> stands for the empty string.
     */
    protected  static String escapeLine (String raw) {
        // The two-character literal "" stands for the empty string, since an empty entry can't be
        // written in the lists.
        if (raw.equals ("\"\""))
            return "";
        if (-1 == raw.indexOf ('\\')) {
            // Short-circuit if there aren't any escape sequences.
            return raw;
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0, limit = raw.length(); i < limit; i++) {
            char c = raw.charAt (i);
            if ('\\' == c) {
                // A lone trailing backslash has no escape letter to read.
                Assert.assertTrue (
                    "don't end strings with '\\' as in '" + raw + "'",
                    (i + 1) < limit);
                switch (raw.charAt (i + 1)) {
                    case '\\':
                        out.append ('\\');
                        break;
                    case 'n':
                        out.append ('\n');
                        break;
                    case 'r':
                        out.append ('\r');
                        break;
                    case 't':
                        out.append ('\t');
                        break;
                    case 'u':
                        // The escape reads indexes i+2 through i+5, so i+5 must lie inside the
                        // string.
                        Assert.assertTrue ("Unicode escapes are not \"\\uxxxx\" in \"" + raw + "\"",
                            (i + 5) < limit);
                        int c1 = Character.digit (raw.charAt (i + 2), 16);
                        int c2 = Character.digit (raw.charAt (i + 3), 16);
                        int c3 = Character.digit (raw.charAt (i + 4), 16);
                        int c4 = Character.digit (raw.charAt (i + 5), 16);
                        Assert.assertTrue (
                            "No 4 digits found in unicode escape at \"" + raw + "\"",
                            -1 != c1 && -1 != c2 && -1 != c3 && -1 != c4);
                        out.append ((char) (((0xFF & ((c1 << 4) + c2)) << 8) | (0xFF & ((c3 << 4) + c4))));
                        // Skips the four hex digits; the i++ below skips the 'u'.
                        i += 4;
                        break;
                    default:
                        // Unknown escapes are kept as backslash plus character, so regex escapes
                        // such as \d reach the parser unchanged.
                        out.append ('\\').append (raw.charAt (i + 1));
                }
                // Steps past the escape letter.
                i++;
            } else {
                out.append (c);
            }
        }
        return out.toString();
    }
}
