/*
 * Reports SAX parse problems on standard error. Each of the three ErrorHandler callbacks prints a
 * heading for its severity and then the exception's stack trace, and none of them rethrows.
 */
package com.tibco.xml.wsil.client;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Provides error handling during the parsing of the WSIL file.
 * 
 * Requires:
 *         org.xml.sax.ErrorHandler
 */
public class ParseErrorLogger implements ErrorHandler {
    public void error(SAXParseException exception) {
        System.err.println("The following Error is reported while trying to parse the WSIL file:");
        exception.printStackTrace(System.err);
    }
    
    /**
     * This method only logs; whether parsing can go on after a fatal error is up to the parser.
     */
    public void fatalError(SAXParseException exception) {
        System.err.println("The following (fatal) Error is reported while trying to parse the WSIL file:");
        exception.printStackTrace(System.err);
    }
    
    public void warning(SAXParseException exception) {
        System.err.println("The following Warning is reported while trying to parse the WSIL file:");
        exception.printStackTrace(System.err);
    }
}
