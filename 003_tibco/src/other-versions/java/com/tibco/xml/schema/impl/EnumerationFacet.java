/*
 * Holds the allowed typed values, each mapped to its component, together with a short display
 * string and copies of both arrays. Membership is a map lookup, so it rests on the values' equals
 * and hashCode.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetEnumeration;

import java.util.ArrayList;
import java.util.HashMap;

class EnumerationFacet extends ValueFacet implements SmTypeFacetEnumeration {
  private final HashMap valueComponents;
  private final String displayString;

  private XmlTypedValue[] enumerationValues;
  private SmComponent[] smComponents;

  /**
   * Values must be non-empty, because values[0] is read, and components must be at least as long
   * as values. With duplicate values, the later component replaces the earlier one in the map.
   */
  public EnumerationFacet(ExpandedName expName, XmlTypedValue[] values, SmComponent[] components, SmSchema schema) {
    super(expName, false, schema);
    valueComponents = new HashMap(values.length);
    for (int i = 0; i < values.length; ++i) {
      valueComponents.put(values[i], components[i]);
    }
    StringBuffer buf = new StringBuffer(XmlTypedValueSupport.getDisplayString(values[0]));
    for (int i = 1; i < values.length; ++i) {
      // Stops before the ninth value, or from the fifth value on once the text passes 75
      // characters. For example, ten short values a to j give "a, b, c, d, e, f, g, h ...".
      if (i > 7 || (i > 3 && buf.length() > 75)) {
        buf.append(" ...");
        break;
      }
      buf.append(", ");
      buf.append(XmlTypedValueSupport.getDisplayString(values[i]));
    }
    displayString = buf.toString();

    // The arrays are copied, so later changes to the caller's arrays do not reach this facet, but
    // the elements themselves are shared.
    enumerationValues = new XmlTypedValue[values.length];
    System.arraycopy(values, 0, enumerationValues, 0, values.length);
    smComponents = new SmComponent[components.length];
    System.arraycopy(components, 0, smComponents, 0, components.length);
  }

  public String getStringValue() {
    return displayString;
  }

  public XmlTypedValue getTypedValue() {
    throw new UnsupportedOperationException("compiled");
  }

  public XmlTypedValue[] getEnumerationValues() {
    return enumerationValues;
  }

  public SmComponent[] getSmComponentValues() {
    return smComponents;
  }

  /**
   * Each of this facet's values must be accepted by the given enumeration. A facet that is not
   * named as an enumeration, or not compiled, raises IllegalArgumentException.
   */
  public boolean isValidRestriction(SmTypeFacet facet) {
    if (facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
      if (facet instanceof SmTypeFacetEnumeration) {
        SmTypeFacetEnumeration enumFacet = (SmTypeFacetEnumeration) facet;
        int count = enumerationValues.length;
        for (int i = 0; i < count; ++i) {
          if (!enumFacet.isFacetValid(enumerationValues[i])) {
            return false;
          }
        }
      } else {
        throw new IllegalArgumentException("facet is an enumeration but is not compiled");
      }
    } else {
      throw new IllegalArgumentException("facet is not an enumeration");
    }
    return true;
  }

  public boolean isFacetValid(XmlTypedValue value) {
    return valueComponents.containsKey(value);
  }

  /**
   * Returns this facet's values that the given facet rejects, in their original order.
   */
  public XmlTypedValue[] getValuesNotIn(SmTypeFacetEnumeration facet) {
    int count = enumerationValues.length;
    ArrayList values = new ArrayList(count);
    for (int i = 0; i < count; ++i) {
      if (!facet.isFacetValid(enumerationValues[i])) {
        values.add(enumerationValues[i]);
      }
    }
    return (XmlTypedValue[]) values.toArray(new XmlTypedValue[values.size()]);
  }
}
