/*
 * Describes the XML Schema decimal type as a single shared SimpleTypeInfo, supplying its uber
 * type, display name and a sample value, and turning strings into decimal atomic values through
 * XsDecimal.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class DecimalTypeInfo implements SimpleTypeInfo {
  /**
   * Created once when the class loads; the private constructor keeps this the only instance.
   */
  private static final SimpleTypeInfo instance = new DecimalTypeInfo();

  private DecimalTypeInfo() {
  }

  public static final SimpleTypeInfo getInstance() {
    return instance;
  }

  public XmlUberType getUberType() {
    return UT.DECIMAL;
  }

  public String getLengthUnitOfMeasure() {
    // Decimal gives no unit for length facets, so null is returned.
    return null;
  }

  public String getTypeDisplayName() {
    return "decimal";
  }

  public String getValidExample() {
    return "12.0";
  }

  public XmlAtomicValue compile(String value) throws XmlAtomicValueParseException {
    // Text that is not a valid decimal surfaces as an XmlAtomicValueParseException to the caller.
    return XsDecimal.compile(value);
  }
}
