package com.tibco.xml.validation.impl;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.schema.SmComponent;

import org.xml.sax.SAXException;

/**
 * A validity error with its location and schema component.
 * This interface also defines an embryo SAX2 error handler style interface.
 */
public interface ValidityError {

    /**
     * Receives validity errors; error can stop processing by throwing SAXException.
     */
    public interface Handler {
        
        public void error(ValidityError error) throws SAXException;
        
        public ValidityError deferError(ValidityError error);
        
    }
        
    /**
     * interface used to establish pipeline.
     */
    public interface Generator {
        
        /**
         * Replaces whatever handler this generator reported to before.
         */
        public void setErrorHandler(Handler _errorHandler);
        
    }
    
    /**
     * @return the error location context
     */
    public XMLStreamCursor getLocation();
    
    /**
     * @return the schema component
     */
    public SmComponent getSchemaComponent();

    /**
     * return a text description of this error
     */
    public String toString();
        
}
