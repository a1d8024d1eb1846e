/*
 * Describes xs:byte for the validator through one shared instance reached by getInstance. It gives
 * the type's uber type, display name and sample text, and it turns a lexical string into an atomic
 * value through XsByte.compile. A null length unit means this type takes no length facet.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * Provide the XDD meta inf for byte data types
 */
class ByteTypeInfo implements SimpleTypeInfo {
	 /**
	  * Because the constructor is private, INSTANCE is the only object of this class.
	  */
	 private ByteTypeInfo() {}
	 //global singleton
	 private static final SimpleTypeInfo INSTANCE = new ByteTypeInfo();
	 public static final SimpleTypeInfo getInstance() {
	      return INSTANCE;
	 }
	public XmlUberType getUberType() {
		return UT.BYTE;
	}
   public String getLengthUnitOfMeasure() {
		   return null;  //no "length" facet is allowed for this type
   }
	public String getTypeDisplayName() {
		return XsByte.NAME.getLocalName();
	}
	public String getValidExample() {
		// Shows signed and unsigned forms, all inside the byte range of -128 to 127, as hint text
		// for users.
		return "-1, 0, 126, +100";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// Parsing and range checking belong to XsByte. Bad input comes back as
		// XmlAtomicValueParseException, not null.
		return XsByte.compile(lexicalValue);
	}
}
