package com.tibco.xml.channel.error.helpers;

import com.tibco.util.coll.Iterators;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Collects errors and warnings and allows the thrower to decide what to do with them after-the-fact.
 * A fatal error will still throw immediately.
 */
public class CollectErrorHandler implements ErrorHandler {

    /**
     * @see ErrorHandler#warning(SAXParseException)
     */
    public void warning(SAXParseException exception) {
        // Lists are created on first use, so a null list means nothing of that kind has been
        // collected yet.
        m_warnings = addParseException(exception, m_warnings);
    }

    /**
     * @see ErrorHandler#error(SAXParseException)
     */
    public void error(SAXParseException exception) {
        m_errors = addParseException(exception, m_errors);
    }

    /**
     * @see ErrorHandler#fatalError(SAXParseException)
     */
    public void fatalError(SAXParseException exception) throws SAXException {
        // Fatal errors are never collected; they are wrapped and thrown straight back to the
        // caller.
        throw new FatalSAXException(exception);
    }

    /**
     * @return Iterator of Errors
     */
    public Iterator getErrors() {
        // A null list gives the shared empty iterator, so callers never get null.
        return m_errors == null ? Iterators.EMPTY : m_errors.iterator();
    }

    /**
     * @return Iterator of Warnings
     */
    public Iterator getWarnings() {
        return m_warnings == null ? Iterators.EMPTY : m_warnings.iterator();
    }

    /**
     * Clears the error handler
     */
    public void reset() {
        // Iterators taken before reset run over the cleared lists and should not be used
        // afterwards.
        if (m_warnings != null) {
            m_warnings.clear();
            m_warnings = null;
        }
        if (m_errors != null) {
            m_errors.clear();
            m_errors = null;
        }
    }

    /**
     * Adds an exception to an error or warning list
     * @return the given list, or a new list if the given list was null
     */
    private static ArrayList addParseException(SAXParseException exception,
            ArrayList arr) {
        // The list is returned so the caller can store one that was just created.
        if (arr == null) {
            arr = new ArrayList();
        }
        arr.add(exception);
        return arr;
    }

    /** A list of warnings */
    protected ArrayList m_warnings = null;

    /** A list of errors */
    protected ArrayList m_errors = null;

    /**
     * An exception which signals to the SAX event source that a fatal error occurred.
     * The exception is just thrown back up the call stack.
     */
    public static final class FatalSAXException extends SAXException {
         public FatalSAXException(final SAXParseException cause) {
             super(cause);
         }
    }
}
