package com.tibco.xml.validation.testsuite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error, warning, and fatal error handler
 */
public class MyErrorHandler implements ErrorHandler {
    private OutputStream output;

    /**
     * Whether to show column numbers in error locations.
     */
    private boolean showColumns = false;

    /**
     * Buffer holding the messages until flush
     */
    private ByteArrayOutputStream buffer;

    /**
     * Writer around the buffer to print SAX error messages
     */
    private PrintWriter writer = new PrintWriter (new PrintStream (buffer = new ByteArrayOutputStream()));

    /**
     * Whether to report warnings
     */
    private boolean reportWarnings;

    /**
     * Whether to abandon after 100 errors.
     */
    private boolean abortAfterLimit;

    /**
     * Error count
     */
    private int errorCount;

    /**
     * Clears only the count; buffered messages stay and still reach the output on the next flush.
     */
    public void reset () {
        errorCount = 0;
    }

    public boolean anyErrors () {
        return errorCount > 0;
    }

    /**
     * Returns everything printed since construction, across resets.
     */
    public String getAllOutput () {
        return buffer.toString ();
    }

    /**
     * Explicitly flush the result of processing
     */
    public void flush () {
        // Writes the whole buffer without clearing it, so a second flush repeats earlier messages;
        // IO failures are ignored.
        try {
            buffer.writeTo (output);
            output.flush ();
        } catch (IOException e) {}
    }

    /**
     * Print the warning if reportWarnings is true.
     *
     * @throws SAXException contract
     */
    public void warning (SAXParseException exception) throws SAXException {
        if (reportWarnings) {
            writer.print ("Warning");
            message (exception);
        }
    }

    /**
     * Print the error
     *
     * @throws SAXException if abortAfterLimit is true and this is the 100th error or later.
     */
    public void error (SAXParseException exception) throws SAXException {
        // Counted before printing, so the 100th error is still written before the handler throws.
        errorCount++;
        writer.print ("Error");
        message (exception);
        // With errorCount > 99 the 100th error throws; ExpectedErrorException must be a
        // SAXException to pass this signature.
        if (abortAfterLimit && errorCount > 99) {
            throw new ExpectedErrorException ("Abandoning after 100 errors; correct them first.");
        }
    }

    /**
     * Print the error
     *
     * @throws SAXException will be thrown
     */
    public void fatalError (SAXParseException exception) throws SAXException {
        errorCount++;
        writer.print ("Fatal Error");
        message (exception);
        // Rethrowing the parser's exception stops parsing once the message is buffered.
        throw exception;
    }

    /**
     * Print the error message with its location
     *
     * @param exception the reported problem
     */
    protected void message (SAXParseException exception) {
        int linenumber = exception.getLineNumber ();
        // SAX reports -1 for an unknown line or column, hence the >= 0 checks.
        if (linenumber >= 0) writer.print (" at line " + linenumber);
        int colnumber = exception.getColumnNumber ();
        if (showColumns && colnumber >= 0) writer.print (", column " + colnumber);
        writer.println (": " + exception.getMessage ());
        // Flushing pushes the text through the PrintStream into the buffer, so getAllOutput and
        // flush see it.
        writer.flush ();
    }

    /**
     * Prints the location of an exception to System.err, if available.
     */
    static void printLocation (SAXParseException exception) {
        if (exception.getSystemId() != null) System.err.print (exception.getSystemId());
        if (exception.getLineNumber() >= 0) System.err.print (":" + exception.getLineNumber());
        if (exception.getColumnNumber() >= 0) System.err.print (":" + exception.getColumnNumber());
        System.err.print (" ");
    }

    /**
     * @param ostream Stream to write messages to, upon flush
     */
    public MyErrorHandler (OutputStream ostream) {
        // Defaults: warnings reported, no limit on errors.
        this (ostream, true, false);
    }

    /**
     * @param ostream Stream to write messages to, upon flush
     * @param reportWarnings Whether to report warnings
     */
    public MyErrorHandler (OutputStream ostream, boolean reportWarnings) {
        this (ostream, reportWarnings, false);
    }

    /**
     * @param ostream Stream to write messages to, upon flush
     * @param reportWarnings Whether to report warnings
     * @param abortAfter99 Whether to abandon after 100 errors
     */
    public MyErrorHandler (OutputStream ostream, boolean reportWarnings, boolean abortAfter99) {
        this.output = ostream;
        this.reportWarnings = reportWarnings;
        this.abortAfterLimit = abortAfter99;
        this.errorCount = 0;
    }
}
