/*
 * TypeValueParser for normalizedString values. parse delegates to XsNormalizedString.compile and
 * getUberType reports UT.NORMALIZED_STRING. The type name is "CHARACTER" and getNamespaceUri
 * returns "normalizedString".
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.validation.facet.TypeValueParser;

/*default*/ class NormalizedStringType implements TypeValueParser {

    
    public XmlUberType getUberType() {
        return UT.NORMALIZED_STRING;
    }

    
    public String getTypeName() {
        return "CHARACTER";
    }

    
    public String getNamespaceUri() {
        return "normalizedString";
    }

    
    public String getLocalName() {
        // The literal text matches SampleValues.NORMALIZED_STRING_SAMPLE but is not taken from it,
        // so a change to one leaves the other as it is.
        return "Normalized strings don't contain newlines or tabs";
    }

    
    public XmlAtomicValue parse(
            String lexicalRep) throws XmlAtomicValueParseException {
        
        return XsNormalizedString.compile(lexicalRep);
    }

}
