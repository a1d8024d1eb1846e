/*
 * Describes the positiveInteger simple type to the validation model. It supplies the uber type, a
 * display name from XsPositiveInteger.NAME's local part, sample text without zero, and compilation
 * through XsPositiveInteger. The private constructor leaves getInstance's shared INSTANCE as the
 * only object.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class PositiveIntegerTypeInfo implements SimpleTypeInfo {
    
    private static final SimpleTypeInfo INSTANCE = new PositiveIntegerTypeInfo();
                
    private PositiveIntegerTypeInfo() {
    	;
    }
    
	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}

	public XmlUberType getUberType() {
		return UT.POSITIVE_INTEGER;
	}


    public String getLengthUnitOfMeasure() {
        // Null length unit, matching the other integer descriptors.
        return null;
    }


	public String getTypeDisplayName() {
		return XsPositiveInteger.NAME.getLocalName();
	}


    public String getValidExample() {
        return "1, 12678967543233, +100000";
    }


	public XmlAtomicValue compile(String format) 
	        throws XmlAtomicValueParseException {
		// Parse failures from XsPositiveInteger.compile propagate unchanged.
		return XsPositiveInteger.compile(format);
	}


}
