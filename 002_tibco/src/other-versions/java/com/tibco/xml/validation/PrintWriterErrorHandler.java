package com.tibco.xml.validation;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An error handler which writes to a PrintWriter.
 */
public class PrintWriterErrorHandler implements ErrorHandler {

    /** Output writer. */
    protected PrintWriter output;
    
    /** Show warnings ? */
    protected boolean showWarnings = true;
    
    /**
     * Construct the error handler.
     * @param output The print stream to write the errors to.
     */
    public PrintWriterErrorHandler(PrintStream output) {
        this(output, true);
    }
    
    /**
     * Construct the error handler.
     * @param output The print stream to write the errors to.
     * @param showWarnings Should warnings be shown ?
     */
    public PrintWriterErrorHandler(PrintStream output, boolean showWarnings) {
        // The PrintStream is wrapped in a new PrintWriter without autoflush, so nothing appears
        // until message() flushes after each report.
        this(new PrintWriter(output), showWarnings);
    }
    
    /**
     * Construct the error handler.
     * @param output The print writer to write the errors to.
     */
    public PrintWriterErrorHandler(PrintWriter output) {
        this(output, true);
    }
    
    /**
     * Construct the error handler.
     * @param output The print writer to write the errors to.
     * @param showWarnings Should warnings be shown ?
     */
    public PrintWriterErrorHandler(PrintWriter output, boolean showWarnings) {
        this.output = output;
        this.showWarnings = showWarnings;
    }
    
    public void warning(SAXParseException exception) throws SAXException {
        // With showWarnings false, warnings are dropped and nothing at all is written for them.
        if (showWarnings) {
            output.print("Warning");
            message(exception);
        }
    }

    /**
     * Errors are only printed, so parsing goes on past them.
     */
    public void error(SAXParseException exception) throws SAXException {
        output.print("Error");
        message(exception);
    }

    /** Print the message. */
    protected void message(SAXParseException exception) {
        final String uri = exception.getSystemId();
        if (uri != null) {
            output.print(" at ");
            output.print(uri);
        }

        final int line = exception.getLineNumber();
        // SAX uses -1 for an unknown line or column, and negative values leave that part out. A
        // full report reads "Error at a.xml line 3, column 7: text".
        if (line >= 0) {
            output.print(" line " + line);
        }

        final int column = exception.getColumnNumber();
        if (column >= 0) {
            output.print(", column " + column);
        }

        output.println(": " + exception.getMessage());
        output.flush();
    }
    
    public void fatalError(SAXParseException exception) throws SAXException {
        // Fatal errors are rethrown without being printed, so the parse stops and the caller must
        // report them.
        throw exception;
    }
    
}
