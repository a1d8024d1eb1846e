/*
 * Compiles an enumeration facet from parallel arrays of allowed values and their schema
 * components, then answers membership and restriction questions against them. The constructor
 * fills a value-to-component map for isFacetValid, builds a short display string for
 * getStringValue, and keeps its own copies of both arrays for the getters. isValidRestriction and
 * getMissingValues both walk this facet's values and ask the other enumeration whether each one is
 * allowed. The first stops at the first value that is not allowed; the second collects every such
 * value.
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

class DefaultTypeFacetEnumeration extends AbstractTypeFacetValueSpace implements SmTypeFacetEnumeration {
	/**
	 * Keys are the allowed values, so membership depends on the values' equals and hashCode. If a
	 * value appears twice, the map keeps the component of its last occurrence.
	 */
	private final HashMap componentsByValue;	
	/**
	 * Computed once in the constructor and returned by getStringValue.
	 */
	private final String displayValue;
	private XmlTypedValue[] values;
	private SmComponent[] components;

	public String getStringValue() {
		return displayValue;
	}



	public XmlTypedValue getTypedValue() {
		throw new UnsupportedOperationException("compiled");
	}

	/**
	 * Returns the internal array itself, not a copy, so writes into it change this facet's values.
	 */
	public XmlTypedValue[] getEnumerationValues() {
		return values;
	}

	public SmComponent[] getSmComponentValues() {
		return components;
	}

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isValidRestriction(com.tibco.xml.schema.SmTypeFacet)
	 */
	public boolean isValidRestriction(SmTypeFacet f) {
		// Only a facet named as an enumeration is accepted; any other name raises
		// IllegalArgumentException. An enumeration-named facet that is not an
		// SmTypeFacetEnumeration also raises one.
		if (f.getName().equals(SmTypeFacet.FACET_ENUM_NAME)) {
			if(f instanceof SmTypeFacetEnumeration) {
				SmTypeFacet parentEnum = f;
				// The restriction holds only if the parent allows every value here. For example,
				// values {a, b} against a parent allowing {a, c} fail at b.
				for(int i=0, len=values.length; i<len ; i++) {
					if(!parentEnum.isFacetValid(values[i])) return false;
				}
				return true;
			}
			else {
				throw new IllegalArgumentException("facet is an enumeration but is not compiled");
			}
		}
		else {
			throw new IllegalArgumentException("facet is not an enumeration");
		}

	}



	public boolean isFacetValid(XmlTypedValue value) {
		// Membership is a map key lookup, so a value passes only when it equals one of the
		// enumeration values.
		return componentsByValue.containsKey(value);
	}
	
	/* (non-Javadoc)
     * @see com.tibco.xml.schema.SmTypeFacetEnumeration#getMissingValues(com.tibco.xml.schema.SmTypeFacetEnumeration)
     */
    public XmlTypedValue[] getMissingValues(SmTypeFacetEnumeration parent) {
        // Unlike isValidRestriction, this does not stop at the first miss. With values {a, b, c}
        // and a parent allowing only b, the result is {a, c} in this facet's order; an empty array
        // means the parent allows them all.
        int len = values.length;
        ArrayList missingValues = new ArrayList(len);
        for (int i = 0; i < len; i++) {
          if (!parent.isFacetValid(values[i])) {
            missingValues.add(values[i]);
          }
        }
        return (XmlTypedValue[]) missingValues.toArray(new XmlTypedValue[missingValues.size()]);
    }



	public DefaultTypeFacetEnumeration(ExpandedName facetName, XmlTypedValue[] values, SmComponent[] components, SmSchema schema) {
		super(facetName, false, schema);
		// The two arrays are read pairwise, so components must be at least as long as values.
		this.componentsByValue = new HashMap(values.length);
		for(int i=0; i<values.length; i++) {
			componentsByValue.put(values[i], components[i]);
		}
		// values[0] is read unconditionally, so an empty values array throws here.
		StringBuffer enumDisplay = new StringBuffer(XmlTypedValueSupport.getDisplayString(values[0]));
		for(int i=1; i<values.length; i++) {
			// Stops after eight values, or after four once the text is over 50 characters. With
			// ten short values the display shows values 0 to 7 followed by " ...", while exactly
			// eight values show all eight with no ellipsis.
			if(i>7 || i>3 && enumDisplay.length()>50) {
				enumDisplay.append(" ...");
				break;
			}
			enumDisplay.append(' ');
			enumDisplay.append(XmlTypedValueSupport.getDisplayString(values[i]));
		}			
		displayValue = enumDisplay.toString();		
		// Both arrays are copied, so later changes to the caller's arrays do not affect this
		// facet.
		this.values = new XmlTypedValue[values.length];
		System.arraycopy(values, 0, this.values, 0, values.length);
		this.components = new SmComponent[components.length];
		System.arraycopy(components, 0, this.components, 0, components.length);
	}


}
