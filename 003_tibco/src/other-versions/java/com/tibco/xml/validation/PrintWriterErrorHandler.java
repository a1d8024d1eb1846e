/*
 * SAX error handler that writes warnings and errors as one-line reports to a PrintWriter and
 * rethrows fatal errors, which stops the parse. A PrintStream is wrapped in a new PrintWriter.
 * Warnings print only when showWarnings is set. After the Warning or Error prefix, message appends
 * the location and text and flushes after each report.
 */
package com.tibco.xml.validation;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Utility class to report errors and warnings attached
 * to the XML document being parsed.
 * 
 */
public class PrintWriterErrorHandler
    implements ErrorHandler
{
    protected PrintWriter output;
    protected boolean showWarnings = true;
    
    public PrintWriterErrorHandler(PrintStream output) {
        this(output, true);
    }
    
    public PrintWriterErrorHandler(PrintStream output, boolean showWarnings) {
        // This wrapper does not flush on its own, so message flushes after every report to make it
        // reach the stream.
        this.output = new PrintWriter(output);
        this.showWarnings = showWarnings;
    }
    
    public PrintWriterErrorHandler(PrintWriter output) {
        this(output, true);
    }
    
    public PrintWriterErrorHandler(PrintWriter output, boolean showWarnings) {
        this.output = output;
        this.showWarnings = showWarnings;
    }
    
    /**
     * Prints the warning unless warnings are suppressed.
     */
    @Override
    public void warning(SAXParseException spe) throws SAXException {
        if (showWarnings) {
            output.print("Warning");
            message(spe);
        }
    }
    
    /**
     * Prints the error.
     */
    @Override
    public void error(SAXParseException spe)
        throws SAXException
    {
        output.print("Error");
        message(spe);
    }
    
    /**
     * Prints the parse exception details.
     */
    protected void message(SAXParseException spe) {
        String systemId = spe.getSystemId();
        if (systemId != null) {
            output.print(" at ");
            output.print(systemId);
        }
        int lineNumber = spe.getLineNumber();
        // SAX reports -1 when a line or column is unknown, so negative values are left out of the
        // report.
        if (lineNumber >= 0) {
            output.print(" line "+lineNumber);
        }
        int colNumber = spe.getColumnNumber();
        if (colNumber >= 0) {
            output.print(", column "+colNumber);
        }
        output.println(": "+spe.getMessage());
        output.flush();
    }
    
    /**
     * Rethrows the fatal error.
     */
    @Override
    public void fatalError(SAXParseException spe)
        throws SAXException
    {
        // Rethrowing ends parsing, and nothing is printed for fatal errors.
        throw spe;
    }
    
}
