/*
 * Describes the XML Name type for validation. Unlike the singleton descriptors here, it has no
 * getInstance and uses the implicit public constructor; it holds no state, so any instance behaves
 * alike.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NameTypeInfo implements SimpleTypeInfo {
	
	@Override public XmlUberType getUberType() {
		return UT.NAME;
	}
	@Override public String getLengthUnitOfMeasure() {
		// Lengths are counted in characters when length facets fail.
		return "CHARACTER";
	}
	@Override public String getTypeDisplayName() {
		return "Name";
	}
	@Override public String getValidExample() {
		// A sample string that is shown to users in format errors.
		return "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsName.compile(serializedForm);
	}
}
