/*
 * Compiled enumeration facet. The constructor builds three things once: the allowed typed values,
 * the component paired with each value, and a shortened display string. Membership is a hash
 * lookup on the values. Restriction checks and getUnmatchedValues instead ask another enumeration
 * facet about each of this facet's values in turn.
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

class EnumerationFacet extends AbstractValueFacet implements
        SmTypeFacetEnumeration {

    /**
     * Keyed by typed value, so isFacetValid relies on the values' equals and hashCode. When a
     * value appears twice, the map keeps only the later component.
     */
    private final HashMap/* <XmlTypedValue, SmComponent> */componentByValue;

    private final String displayString;

    private XmlTypedValue[] enumerationValues;

    private SmComponent[] componentValues;

    /**
     * values and components are paired by index, so components must be at least as long as values.
     * values needs at least one entry, because the display string starts from values[0].
     */
    public EnumerationFacet(ExpandedName facetName, XmlTypedValue[] values,
            SmComponent[] components, SmSchema schema) {
        super(facetName, false, schema);
        componentByValue = new HashMap(values.length);
        for (int i = 0; i < values.length; i++) {
            componentByValue.put(values[i], components[i]);
        }

        // For display
        StringBuffer sb = new StringBuffer(XmlTypedValueSupport
                .getDisplayString(values[0]));
        for (int i = 1; i < values.length; i++) {
            // Example: with ten short values the text shows values 0 to 7 and then " ...". Once
            // the text passes 75 characters, it is cut after the first four values.
            if (i > 7 || (i > 3 && sb.length() > 75)) {
                sb.append(" ...");
                break;
            }
            sb.append(", ");
            sb.append(XmlTypedValueSupport.getDisplayString(values[i]));
        }
        displayString = sb.toString();

        enumerationValues = new XmlTypedValue[values.length];
        System.arraycopy(values, 0, enumerationValues, 0, values.length);

        componentValues = new SmComponent[components.length];
        System.arraycopy(components, 0, componentValues, 0, components.length);
    }

    public String getStringValue() {
        return displayString;
    }

    public XmlTypedValue getTypedValue() {
        // only the compiled enumeration values are kept
        throw new UnsupportedOperationException("compiled");
    }

    public XmlTypedValue[] getEnumerationValues() {
        return enumerationValues;
    }

    public SmComponent[] getSmComponentValues() {
        return componentValues;
    }

    /**
     * Returns true only when the given enumeration accepts every value of this one. A facet with
     * another name, or one that is not compiled, raises IllegalArgumentException.
     */
    public boolean isValidRestriction(SmTypeFacet facet) {
        if (!facet.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
            throw new IllegalArgumentException("facet is not an enumeration");
        }
        if (facet instanceof SmTypeFacetEnumeration) {
            final SmTypeFacetEnumeration enumerationFacet = (SmTypeFacetEnumeration) facet;
            int length = enumerationValues.length;
            for (int i = 0; i < length; i++) {
                if (!enumerationFacet.isFacetValid(enumerationValues[i])) {
                    return false;
                }
            }
        } else {
            throw new IllegalArgumentException(
                    "facet is an enumeration but is not compiled");
        }
        return true;
    }

    public boolean isFacetValid(XmlTypedValue item) {
        return componentByValue.containsKey(item);
    }

    /**
     * Collects, in order, each value of this facet that enum_ rejects; an empty array means all
     * were accepted.
     */
    public XmlTypedValue[] getUnmatchedValues(SmTypeFacetEnumeration enum_) {
        final int length = enumerationValues.length;
        ArrayList/* <XmlTypedValue> */values = new ArrayList(length);
        for (int i = 0; i < length; i++) {
            if (!enum_.isFacetValid(enumerationValues[i])) {
                values.add(enumerationValues[i]);
            }
        }
        return (XmlTypedValue[]) values.toArray(new XmlTypedValue[values
                .size()]);
    }

}
