/*
 * Parses XML Name values via XsName.compile, naming the type "Name" and giving a sample that
 * spells out the lexical rule in messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * Like IdValidator, it declares no singleton, so callers create instances with the implicit
 * constructor.
 */
class NameValidator implements TypeValueParser {

    public XmlUberType getUberType() {
        return UT.NAME;
    }

    public String getTypeName() {
        return "CHARACTER";
    }

    public String getNamespaceUri() {
        return "Name";
    }

    public String getLocalName() {
        return "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsName.compile(value);
    }
}
