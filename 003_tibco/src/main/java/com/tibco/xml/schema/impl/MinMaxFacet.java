/*
 * Holds one atomic bound and checks values against it through the subclass's compare, which gets
 * the candidate first and the bound second. The bound also serves as the typed value and,
 * serialized, as the string value.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacetMinMax;

abstract class MinMaxFacet extends ValueFacet implements SmTypeFacetMinMax {
  private final XmlAtomicValue minMax;

  public MinMaxFacet(ExpandedName expName, XmlAtomicValue minM, boolean isFixed, SmSchema schema) {
    super(expName, isFixed, schema);
    minMax = minM;
  }

  public XmlAtomicValue getMinMax() {
    return minMax;
  }

  public XmlTypedValue getTypedValue() {
    return minMax;
  }

  public String getStringValue() {
    return minMax.getSerializedForm(null);
  }

  protected abstract boolean compare(XmlAtomicValue smallerValue, XmlAtomicValue greaterValue);

  /**
   * Every atom must pass. The first failed comparison, or any RuntimeException thrown by compare,
   * rejects the value. An empty value passes.
   */
  public boolean isFacetValid(XmlTypedValue value) {
    int count = value.size();
    for (int i = 0; i < count; ++i) {
      XmlAtomicValue data = value.getAtom(i);
      try {
        if (!compare(data, minMax)) {
          return false;
        }
      } catch (RuntimeException e) {
        return false;
      }
    }
    return true;
  }
}
