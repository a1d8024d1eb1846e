/*
 * Describes the NCName type, a name with no colons, for validation. It has no getInstance and no
 * fields, so instances come from the implicit constructor and are interchangeable.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NcNameTypeInfo implements SimpleTypeInfo {
	
	@Override public XmlUberType getUberType() {
		return UT.NCNAME;
	}
	@Override public String getLengthUnitOfMeasure() {
		// Lengths are counted in characters for facet messages.
		return "CHARACTER";
	}
	@Override public String getTypeDisplayName() {
		return "NCName";
	}
	@Override public String getValidExample() {
		// A sample that is shown in format errors when compilation fails.
		return "_NCname.has-no_colons";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsNcName.compile(serializedForm);
	}
}
