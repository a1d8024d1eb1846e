package com.tibco.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An error handler for SAX processing. This accumulates the errors and
 * makes the list available via the getErrorList() method. Note that this is only
 * designed to be used once per parse cycle and should then be thrown away
 * or a call to clear() made to prepare for the next parsing cycle.
 */
public class SAXErrorHandler implements ErrorHandler {

    /**
     * Warnings are dropped by default. Only errors and fatal errors are collected.
     */
    public SAXErrorHandler() {
        this(false);
    }

    public SAXErrorHandler(boolean keepWarnings) {
        setKeepWarnings(keepWarnings);
    }

    /** @see org.xml.sax.ErrorHandler.warning() */
    public void warning(SAXParseException e) throws SAXException {
        // When keepWarnings is false a warning is neither recorded nor rethrown, so it is lost.
        if (isKeepWarnings()) {
            getErrorList().add(e);
        }
    }

    /** @see org.xml.sax.ErrorHandler.error() */
    public void error(SAXParseException e) throws SAXException {
        // Recorded without rethrowing, so the parser is free to continue and report more errors.
        getErrorList().add(e);
    }

    /** @see org.xml.sax.ErrorHandler.fatalError() */
    public void fatalError(SAXParseException e) throws SAXException {
        // Recorded without rethrowing. Whether the parse goes on after a fatal error is up to the
        // parser.
        getErrorList().add(e);
    }

    /**
     * Accumulate the errors in a list so that they can be stored and displayed
     * after the fact. The list is lazily created.
     */
    public List getErrorList() {
        if(errorList == null)
            errorList = new ArrayList();
        // Returns the live list, not a copy. Callers see later additions, and any changes they
        // make affect this handler.
        return errorList;
    }
    
    /**
     * Clear the error list.
     */
    public void clear() {
        // Empties the same list instance, so lists obtained earlier are emptied as well.
        getErrorList().clear();
    }

    /**
     * Hold a list of all the errors to be retrieved after the parse.
     */
    List errorList;

    /**
     * If true, warnings are added to the error list as well.
     */
    boolean keepWarnings = false;

    /**
     * Answer as to whether warnings will be accumulated.
     */
    public boolean isKeepWarnings() {
        return keepWarnings;
    }

    /**
     * Set whether warnings reported to this handler will be recorded.
     * 
     * @param aBoolean
     */
    public void setKeepWarnings(boolean aBoolean) {
        keepWarnings = aBoolean;
    }

}
