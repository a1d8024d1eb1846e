/*
 * Extends the total-digits facet so that only the integer part of a number is counted. Integers go
 * straight to the parent's check. Decimals, floats and doubles are truncated to their integer part
 * and tested with the inherited isValid, and any other atom passes.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.schema.SmSchema;

public class DefaultTypeFacetIntegralDigits extends DefaultTypeFacetTotalDigits {

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isFacetValid(com.tibco.xml.data.primitive.XmlTypedValue)
	 */
	public boolean isFacetValid(XmlTypedValue simpleValue) {
		// Only the first atom of the value is examined.
		XmlAtomicValue value = simpleValue.getAtom(0);
		try {
			if(value.isA(UT.INTEGER) ) {
				return super.isFacetValid(simpleValue);
			}
			else if(value.isA(UT.DECIMAL) || value.isA(UT.FLOAT) || value.isA(UT.DOUBLE)) {
				// The fractional part is dropped toward zero before counting, so 123.987 is
				// checked as 123 and -45.6 as -45.
				return isValid(value.castAsDecimal().toBigInteger());
			}
			else {
				return true;
			}
		}
		catch(XmlAtomicValueCastException e) {
			throw new RuntimeException();
		}
	}
	
	public DefaultTypeFacetIntegralDigits(ExpandedName facetName, XsPositiveInteger digits, boolean fixed, SmSchema schema) {
		// The digit count and fixed flag go unchanged to the total-digits superclass.
		super(facetName, digits, fixed, schema);
	}
}
