package com.tibco.xml.validation.impl;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;

import org.xml.sax.SAXException;

/**
 * A validity problem tied to both the schema component and the stream position where it was found.
 */
public interface ValidityError {
    /**
     * Return the SMComponent where this error was found
     */
    SmComponent getSchemaComponent();
    
    /**
     * Return the XML location where this error was found
     */
    XMLStreamCursor getLocation();
    
    public String toString();
    
    /**
     * Lets a component be given the sink it reports validity errors to.
     */
    public interface ErrorHandlerHolder {
        
        void setErrorHandler(ErrorSink sink);
    }
    
    /**
     * error reports now and may throw SAXException. deferError returns an error instead of
     * reporting it.
     */
    public interface ErrorSink {
        /**
         * Report a validity error.
         */
        void error(ValidityError error) throws SAXException;

        /**
         * Defer reporting of the given validity error.
         */
        ValidityError deferError(ValidityError error);
    }
}
