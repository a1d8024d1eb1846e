/*
 * Compares two blocks of text line by line, ignoring leading and trailing whitespace on the whole
 * text and on each line. It fails the current JUnit test at the first difference, or when one side
 * has more lines, with a message showing both lines and the full actual text.
 */
package com.tibco.xml.validation.testsuite;

import java.io.LineNumberReader;
import java.io.StringReader;

import junit.framework.Assert;

public class Utils {

    public static void lineComp(String prefix, String expected, String actual) throws Throwable
    {
        // Example: expected "a\n b" and actual "a\nb " pass, since each line is trimmed before
        // comparison.
        if( expected.length() ==0  && actual.length() ==0 ) return;

        LineNumberReader expReader = new LineNumberReader( new StringReader( expected.trim() ));
        LineNumberReader actReader = new LineNumberReader( new StringReader( actual.trim() ));
        String eLine,aLine;

        while (true) {
            eLine = expReader.readLine();
            aLine = actReader.readLine();

            // Stops as soon as either side has no more lines.
            if( eLine == null || aLine == null ) break;

            eLine = eLine.trim();
            aLine = aLine.trim();

            if (eLine.equals(aLine))
                continue;
            // Only reached for differing lines, so this assertion always fails, naming the first
            // mismatch.
            Assert.assertEquals(buildMismatchMessage(prefix, eLine, aLine, actual), eLine, aLine );
        }
        // one side ran out of lines before the other
        if( eLine != aLine )
        {
            // Reference comparison suffices here: after the loop at least one line is null, so
            // they differ only when exactly one side still had a line, e.g. two expected lines
            // against one actual line.
            Assert.assertTrue( buildMismatchMessage(prefix, eLine, aLine, actual),
                              false );
        }
    }


    private static String buildMismatchMessage(String prefix, String exp, String act, String actual )
    {
        return (new StringBuffer()).append(prefix).
            append("Error mismatch: Expected:\n\"").append(exp).
            append("\". Found:\n\"").append(act).
            append("\".\n").
            append("Complete error:\n").append( actual ).append("\n").toString();
    }

}
