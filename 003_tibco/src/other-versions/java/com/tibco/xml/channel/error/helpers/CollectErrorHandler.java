/*
 * Stores SAX warnings and errors in two lists that are created on first use, and turns a fatal
 * error into a FatalSAXException that propagates to the caller. The getters iterate the stored
 * exceptions in arrival order, or return Iterators.EMPTY when none arrived. Reset drops both lists
 * so the handler can be used again.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.util.coll.Iterators;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Error handler that stores errors and warnings and throws on fatal errors.
 */

public class CollectErrorHandler implements ErrorHandler {
    
    /**
     * Stays null until the first error arrives, and reset returns it to null.
     */
    protected ArrayList m_errors=null;
    
    protected ArrayList m_warnings=null;
    
    /**
     * Construct a new instance of CollectErrorHandler.
     */
    public CollectErrorHandler() {
        super();
    }

    /**
     * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
     */
    public void warning(SAXParseException arg0) {
        // appendTo may create a new list, so its result must be stored back in the field.
        this.m_warnings=appendTo(arg0,m_warnings);
    }

    /**
     * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
     */
    public void error(SAXParseException arg0) {
        this.m_errors=appendTo(arg0,m_errors);
    }

    /**
     * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
     */
    public void fatalError(SAXParseException arg0) throws SAXException {
        // Fatal errors are wrapped and thrown, not stored, so they never appear in getErrors.
        throw new FatalSAXException(arg0);
    }

    public Iterator getErrors() {
        return m_errors!=null?m_errors.iterator():Iterators.EMPTY;
    }

    public Iterator getWarnings() {
        return m_warnings!=null?m_warnings.iterator():Iterators.EMPTY;
    }

    /**
     * For example, when arrl is null the first warning yields a new one-element list; later calls
     * append to that same list.
     */
    private static ArrayList appendTo(SAXParseException ex, ArrayList arrl) {
        if (arrl==null) {
            arrl = new ArrayList();
        }
        arrl.add(ex);
        return arrl;
    }

    /**
     * After this, both getters return Iterators.EMPTY until new events arrive.
     */
    public void reset() {
        if (this.m_warnings!=null){
            m_warnings.clear();
            m_warnings=null;
        }
        
        if (this.m_errors!=null){
            m_errors.clear();
            m_errors=null;
        }
        
    }
    /**
     * Represents a fatal sax error condition.
     */
    public final static class FatalSAXException extends SAXException {

        /**
         * The parse exception is kept as the wrapped exception of the SAXException.
         */
        public FatalSAXException(SAXParseException e) {
            super(e);
        }

    }
}
