/*
 * Limits the digit count of a typed value by looking only at its first atom. Integer atoms use the
 * inherited total-digits check, decimal, float and double atoms are turned into a BigInteger and
 * checked with isValid, and any other atom type passes.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.schema.SmSchema;

import java.math.BigInteger;

public class DefaultTypeFacetIntegralDigits extends TotalDigitsFacet {
    
    public DefaultTypeFacetIntegralDigits(ExpandedName name, XsPositiveInteger value, boolean fixed, SmSchema smSchema) {
        super(name, value, fixed, smSchema);
    }

    @Override
    public boolean isFacetValid(XmlTypedValue value) {
        XmlAtomicValue atom = value.getAtom(0);
        try {
            if (atom.isA(UT.INTEGER)) {
                return super.isFacetValid(value);
            } else if (atom.isA(UT.DECIMAL) || atom.isA(UT.FLOAT) || atom.isA(UT.DOUBLE)) {
                // castAsDecimal can throw XmlAtomicValueCastException, which is rethrown as an
                // unchecked RuntimeException, so callers see an exception rather than false.
                BigInteger value2 = atom.castAsDecimal().toBigInteger();
                return isValid(value2);
            }
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
        }
        
        return true;
    }

}
