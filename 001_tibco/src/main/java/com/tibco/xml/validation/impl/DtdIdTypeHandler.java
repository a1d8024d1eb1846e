/*
 * Parses DTD ID text into DtdID atomic values under the NAME uber-type. It reports fixed
 * descriptive strings as its type name, namespace URI and local name.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.DtdID;
import com.tibco.xml.validation.facet.TypeValueParser;

class DtdIdTypeHandler implements TypeValueParser {

    public XmlUberType getUberType() {
        return UT.NAME;
    }

    public String getTypeName() {
        return "CHARACTER";
    }

    public String getNamespaceUri() {
        return "Document Type Declaration ID";
    }

    public String getLocalName() {
        return "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";
    }

    /**
     * DtdID.compile does all the checking and builds the value, and its parse exception reaches
     * the caller unchanged.
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return DtdID.compile(value);
    }

}
