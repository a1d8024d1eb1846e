/*
 * Describes xs:decimal through a single shared instance, giving its uber type, display name, a
 * sample value and a parser. The display name is a fixed literal here rather than being taken from
 * XsDecimal's qualified name. A null length unit rules out length facets.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema decimal type info
  */
class DecimalTypeInfo implements SimpleTypeInfo{
    /**
     * Private constructor: the INSTANCE field is the only instance.
     */
    private DecimalTypeInfo() {}
    //global singleton
    private static final SimpleTypeInfo INSTANCE = new DecimalTypeInfo();
    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }
  public XmlUberType getUberType() {
      return UT.DECIMAL;
  }
    public String getLengthUnitOfMeasure() {
        return null;  //no "length" facet is allowed for this type
    }
    public String getTypeDisplayName() {
        return "decimal";
    }
    public String getValidExample() {
        // A decimal sample with a fractional part and no exponent, since decimal has no exponent
        // notation.
        return "12.0";
    }
    
    public XmlAtomicValue compile(String lexicalValue) 
    throws XmlAtomicValueParseException {
        // XsDecimal.compile parses the text and throws XmlAtomicValueParseException on malformed
        // input.
        return XsDecimal.compile(lexicalValue);
    }

}
