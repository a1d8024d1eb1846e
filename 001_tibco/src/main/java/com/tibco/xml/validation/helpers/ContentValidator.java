package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * Interface for validating the contents of an XML element.
 */
interface ContentValidator {

    /**
     * Returns the schema type used for validation, or null if there is none.
     */
    SmType getType();

    /**
     * Perform validation on the given element node.
     *
     * @throws SAXException in case of validation error
     */
    public int validateElement(XmlNode node, ExpandedName typeNameOverride)
    throws SAXException;
}
