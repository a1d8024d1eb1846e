/*
 * Records an integer length limit and whether the constrained type is a list, then validates
 * values through the subclass's checkLength, given the measured length first and the limit second.
 * List values are measured by item count and other values by the length of their first atom.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacetLength;

abstract class LengthFacet extends ValueFacet implements SmTypeFacetLength {
  private final int length;
  private final boolean listValued;

  public LengthFacet(ExpandedName expName, XsNonNegativeInteger l,
      boolean isFixed, SmType compiledType, SmSchema schema) {
    super(expName, isFixed, schema);
    length = XsInt.truncate(l);
    listValued = SmSupport.isListDataType(compiledType);
  }

  public int getLength() {
    return length;
  }

  public XmlTypedValue getTypedValue() {
    return new XsInt(length);
  }

  public String getStringValue() {
    return Integer.toString(length);
  }

  protected abstract boolean checkLength(int len, int lengthFacet);

  /**
   * A list value with items a, b and c measures 3. An atom that cannot report its length is
   * accepted rather than rejected.
   */
  public boolean isFacetValid(XmlTypedValue value) {
    if (listValued) {
      return checkLength(value.size(), length);
    } else {
      XmlAtomicValue data = value.getAtom(0);
      try {
        return checkLength(data.length(), length);
      } catch (UnsupportedOperationException e) {
        return true;
      }
    }
  }
}
