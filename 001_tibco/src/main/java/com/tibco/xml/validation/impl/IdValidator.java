/*
 * Parses ID values with XsID.compile for AtomicTypeValidator, giving "ID" and an NCName-style
 * sample for error messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * No shared instance or private constructor is declared, so instances come from the implicit
 * public constructor.
 */
class IdValidator implements TypeValueParser {

    public XmlUberType getUberType() {
        return UT.ID;
    }

    public String getTypeName() {
        return "CHARACTER";
    }

    public String getNamespaceUri() {
        return "ID";
    }

    public String getLocalName() {
        return "_NCname.has-no_colons";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsID.compile(value);
    }
}
