/*
 * Supplies NCName parsing to the facet code: fixed strings for the type and the example, and
 * parse, which delegates to XsNcName.compile.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * Parser for NCName values.
 */
class NcNameLeafValidator implements TypeValueParser {

    /**
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NCNAME;
    }

    /**
     * @see com.tibco.xml.validation.facet.TypeValueParser#getTypeName()
     */
    public String getTypeName() {
        return "CHARACTER";
    }

    /**
     * @see com.tibco.xml.validation.facet.TypeValueParser#getNamespaceUri()
     */
    public String getNamespaceUri() {
        return "NCName";
    }

    /**
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // The same example text appears in the IDREFS error message in IdRefsLeafValidator.
        return "_NCname.has-no_colons";
    }

    /**
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        // A parse failure propagates to the caller as XmlAtomicValueParseException.
        return XsNcName.compile(value);
    }

}
