/*
 * Describes xs:token to the validation model through one shared instance. It measures length in
 * characters and parses text with XsToken.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class TokenTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new TokenTypeInfo();

    private TokenTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.TOKEN;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // Length facets count characters, the same unit that the string type reports.
        return "CHARACTER";
    }

    @Override
    public String getTypeDisplayName() {
        // The display name is a fixed literal, while most sibling type descriptions read it from
        // the value class's NAME.
        return "token";
    }

    @Override
    public String getValidExample() {
        // Instead of sample values, this text states the whitespace rule that a token must meet.
        return "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // XsToken decides whether the text meets the token rules and throws the declared parse
        // exception if it does not.
        return XsToken.compile(lexicalRepresentation);
    }

}
