/*
 * Describes xs:string to the validation model through one shared instance. Its length is counted
 * in characters.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class StringTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new StringTypeInfo();

    private StringTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.STRING;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // Length facets for this type are counted in characters, the same unit that the token type
        // reports.
        return "CHARACTER";
    }

    @Override
    public String getTypeDisplayName() {
        return XsString.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        return "The quick brown fox jumped over the lazy dogs.";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) {
        // No parsing takes place: any text, including an empty string, is wrapped as it is, which
        // is why no parse exception is declared.
        return new XsString(lexicalRepresentation);
    }

}
