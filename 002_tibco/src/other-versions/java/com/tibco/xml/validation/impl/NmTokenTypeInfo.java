/*
 * Describes the NMTOKEN type for validation. It has no getInstance and holds no state, so
 * instances made with the implicit constructor are interchangeable.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NmTokenTypeInfo implements SimpleTypeInfo {
	
	@Override public XmlUberType getUberType() {
		return UT.NMTOKEN;
	}
	@Override public String getLengthUnitOfMeasure() {
		// Lengths are counted in characters in facet messages.
		return "CHARACTER";
	}
	@Override public String getTypeDisplayName() {
		return "NMTOKEN";
	}
	@Override public String getValidExample() {
		// A sample that is shown to users when input fails to compile.
		return "1._NMToken-has-just:about_anything";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsNmToken.compile(serializedForm);
	}
}
