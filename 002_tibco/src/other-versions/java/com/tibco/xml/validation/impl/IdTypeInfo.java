/*
 * Describes xs:ID: its uber type, display name, a sample NCName and parsing through XsID.compile.
 * Length facets apply to it and are counted in characters. There is no singleton, so each caller
 * builds its own instance through the package-private constructor.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema typeinfo for ID type
 */
class IdTypeInfo implements SimpleTypeInfo{
	
	IdTypeInfo() {}
	
  public XmlUberType getUberType() {
		return UT.ID;
	}
  
   public String getLengthUnitOfMeasure() {
		return "CHARACTER";
	}
	public String getTypeDisplayName() {
		return "ID";
	}
	public String getValidExample() {
		// The sample uses only NCName characters (letters, underscore, period and hyphen) and no
		// colon.
		return "_NCname.has-no_colons";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// Text that is not a valid ID makes XsID.compile throw XmlAtomicValueParseException.
		return XsID.compile(lexicalValue);
	}
	
}
