package com.tibco.xml.validation;

import com.tibco.xml.validation.impl.SchemaMapImpl;
import com.tibco.xml.validation.impl.XMLValidatorImpl;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Constructs objects that implement the interfaces in this
 * package.
 *
 */
public class ValidationFactory {

    /**
     * Create a validator to validate one or more documents
     *
     * @param parent use this reader for parsing XML.
     * @return created validator
     */
    public static XMLValidator createValidator(XMLReader parent) throws SAXException {
        // Builds a new validator around the given reader on each call.
        return new XMLValidatorImpl(parent, null);
    }

    /**
     * Create a new {@link SchemaMap}
     * @return a new schema map.
     */
    public static SchemaMap createSchemaMap() {
        // Returns a new map on each call, so schemas and policies set on one map never reach
        // another.
        return new SchemaMapImpl();
    }


    private ValidationFactory() {};

} // end of class ValidationFactory
