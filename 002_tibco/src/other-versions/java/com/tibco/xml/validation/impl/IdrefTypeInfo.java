/*
 * Describes xs:IDREF in the same way as the ID info. It gives the uber type, display name and an
 * NCName sample, measures length facets in characters and parses with XsIDREF.compile. Instances
 * are created directly through the package-private constructor, not shared.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema typeinfo for IDREF type
 */
class IdrefTypeInfo implements SimpleTypeInfo{
	
	IdrefTypeInfo() {}
	
  public XmlUberType getUberType() {
		return UT.IDREF;
	}
	
	public String getLengthUnitOfMeasure() {
		return "CHARACTER"; 
	}
	public String getTypeDisplayName() {
		return "IDREF";
	}
	public String getValidExample() {
		// The sample is the same NCName as for ID, because an IDREF must name an ID value.
		return "_NCname.has-no_colons";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException 
	{
		// Malformed reference text makes XsIDREF.compile throw XmlAtomicValueParseException.
		return XsIDREF.compile(lexicalValue);
	}
	
}
