package com.tibco.xml.schema;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;

/**
 * Allows conversion from some other representation.
 */

public interface SmConverter {

    /**
     * SmFactory.convert chooses this converter by the runtime class of src.
     */
    public SmSchema convert(Object src, SmSchemaSpace schemaSpace) throws SAXException;

    public void setErrorHandler(ErrorHandler handler);
} // SmConverter
