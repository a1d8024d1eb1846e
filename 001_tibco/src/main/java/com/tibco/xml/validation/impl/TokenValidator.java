/*
 * Parses token values with XsToken.compile; AtomicTypeValidator calls parse only after any
 * whitespace normalization and pattern check.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.validation.facet.TypeValueParser;

class TokenValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new TokenValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private TokenValidator() {
    }

    public XmlUberType getUberType() {
        return UT.TOKEN;
    }

    /**
     * Non-null type name forwarded to throwFacetError when a value facet fails.
     */
    public String getTypeName() {
        return "CHARACTER";
    }

    public String getNamespaceUri() {
        return "token";
    }

    /**
     * Instead of an example value, the sample is a sentence stating the token rule, shown when
     * parsing fails.
     */
    public String getLocalName() {
        return "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsToken.compile(value);
    }
}
