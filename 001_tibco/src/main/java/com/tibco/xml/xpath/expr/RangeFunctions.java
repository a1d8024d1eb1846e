/*
 * Evaluates an integer range between two operands, as in an XPath "to" expression. evaluateRange
 * takes the first atom of each operand's typed value, floors it through floorToDouble, casts both
 * results to int and lets intRange build the sequence of XsInteger values. Cast failures are
 * wrapped in ExprException, and an empty operand yields an empty sequence.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.conversion.TypedValues2;

import java.math.BigInteger;

public class RangeFunctions {
    
    public static XmlTypedValue evaluateRange(XmlSequence startExpr, XmlSequence endExpr, ExprContext context)
    throws ExprException {

        // The load configuration and the legacy flag decide how TypedValues2 atomizes each operand
        // sequence.
        XmlNodeTest loadConfig = context.getLoadConfig();
        boolean isV1_0 = context.isLegacyMode();
        
        XsDouble fromNumber;
        XsDouble toNumber;
        try {
            fromNumber = floorToDouble(TypedValues2.typedValue(startExpr, loadConfig, isV1_0).getAtom(0));
            toNumber = floorToDouble(TypedValues2.typedValue(endExpr, loadConfig, isV1_0).getAtom(0));
        } catch (IndexOutOfBoundsException x) {
            // An empty operand gives an empty range.
            return new AtomSequence();
        }
        
        try {
            // Example: operands 2.7 and 4 floor to 2.0 and 4.0, so intRange(2, 4) returns 2, 3, 4.
            return intRange(fromNumber.castAsInt(), toNumber.castAsInt());
        } catch (XmlAtomicValueCastException x) {
            throw new ExprException(x);
        }
    }
    
    public static XmlTypedValue intRange(int fromNumber, int toNumber) {
        AtomSequence sequence = new AtomSequence();

        // The direction follows the operands and both ends are included: intRange(5, 3) counts
        // down to 5, 4, 3, while intRange(3, 5) gives 3, 4, 5.
        if (fromNumber > toNumber) {
            for (int i = fromNumber; i >= toNumber; i--) {
                sequence.append(new XsInteger(BigInteger.valueOf(i)));
            }
        } else if (fromNumber < toNumber) {
            for (int i = fromNumber; i <= toNumber; i++) {
                sequence.append(new XsInteger(BigInteger.valueOf(i)));
            }
        } else {
            sequence.append(new XsInteger(BigInteger.valueOf(fromNumber)));
        }
        return sequence;
    }
    
    /**
     * NaN and infinite values are returned without flooring; finite values are floored toward
     * negative infinity, so -1.5 becomes -2.0 and 2.7 becomes 2.0.
     */
    private static XsDouble floorToDouble(XmlAtomicValue value) throws ExprException {
        try {
            double doubleValue = value.castAsDouble();
            if (Double.isNaN(doubleValue)) {
                return XsDouble.NaN;
            } else if (Double.isInfinite(doubleValue)) {
                return XsDouble.makeDouble(doubleValue);
            } else {
                return XsDouble.makeDouble(Math.floor(doubleValue));
            }
        } catch (XmlAtomicValueCastException x) {
            throw new ExprException(x);
        }
    }
}
