/*
 * Compiles a fraction-digits facet that holds a digit count as an int and checks values against
 * it. isFacetValid passes integers and non-numeric atoms outright, and compares the decimal scale
 * of decimals, floats and doubles with the count. isValidRestriction accepts a count no larger
 * than the parent's, so 2 under a parent of 3 is valid and 4 is not.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DefaultTypeFacetFractionDigits extends AbstractTypeFacetValueSpace {
	/**
	 * Derived in the constructor from the schema's non-negative integer through XsInt.truncate.
	 */
	private final int digits;	

	public XmlTypedValue getTypedValue() {
		return new XsInt(digits);
	}

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isValidRestriction(com.tibco.xml.schema.SmTypeFacet)
	 */
	public boolean isValidRestriction(SmTypeFacet f) {
		// The parent must itself be a fraction-digits facet, or the cast throws
		// ClassCastException.
		DefaultTypeFacetFractionDigits facet = (DefaultTypeFacetFractionDigits) f;
		return this.digits <= facet.digits;
	}

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isFacetValid(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public boolean isFacetValid(XmlTypedValue simpleValue) {
		// Only the first atom of the value is examined.
		XmlAtomicValue value = simpleValue.getAtom(0);
		try {
			if(value.isA(UT.INTEGER)) {
				return true;
			}
			else if(value.isA(UT.DECIMAL) || value.isA(UT.FLOAT) || value.isA(UT.DOUBLE)) {
				// Scale counts the digits after the point. A decimal 1.25 has scale 2, so it
				// passes when digits is 2 and fails when digits is 1.
				int n = value.castAsDecimal().scale();
				return n <= this.digits;
			}
			else {
				return true;
			}
		}
		catch(XmlAtomicValueCastException e) {
			throw new RuntimeException();
		}
	}
	
	public String getStringValue() {
		return Integer.toString(digits);
	}
	
	public String getIdentifier() {
		return "fractionDigits facet";
	}

	public DefaultTypeFacetFractionDigits(ExpandedName facetName, XsNonNegativeInteger digits, boolean fixed, SmSchema schema) {
		super(facetName, fixed, schema);
		this.digits = XsInt.truncate(digits);		
	}
}
