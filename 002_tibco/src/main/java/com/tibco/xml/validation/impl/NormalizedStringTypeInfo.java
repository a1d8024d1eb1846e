/*
 * Describes the normalizedString type: its uber type, a literal display name, sample text, and
 * compilation through XsNormalizedString. Lengths are measured in "CHARACTER". Unlike the integer
 * descriptors, this class has no singleton, so each construction yields a separate object.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NormalizedStringTypeInfo implements SimpleTypeInfo {
        
	public XmlUberType getUberType() {
		return UT.NORMALIZED_STRING;
	}


    public String getLengthUnitOfMeasure() {
        return "CHARACTER";
    }


	public String getTypeDisplayName() {
		return "normalizedString";
	}


    public String getValidExample() {
        return "Normalized strings don't contain newlines or tabs";
    }


    public XmlAtomicValue compile(String format)
        throws XmlAtomicValueParseException {
            
        // Delegates parsing, and any XmlAtomicValueParseException, to XsNormalizedString.compile.
        return XsNormalizedString.compile(format);
    }

}
