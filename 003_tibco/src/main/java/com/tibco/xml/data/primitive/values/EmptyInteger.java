/*
 * Represents the empty integer sequence as one shared instance. floor, divide and negative return
 * that instance, so emptiness carries through arithmetic, while sum hands back the other operand.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;

/**
 * An empty sequence of Integers.
 */
class EmptyInteger extends DefaultAtomicValue implements XmlInteger {

    private static final XmlInteger INSTANCE = new EmptyInteger();

    private EmptyInteger() {
    }

    public static XmlInteger getInstance() {
        return INSTANCE;
    }
    
    // from XmlNumber
    public XmlNumber floor() {
        return this;
    }

    // from XmlOperandSum
    public XmlOperandSum sum(XmlOperandSum operand) throws XmlAtomicValueCastException {
        // Empty plus a non-empty operand gives that operand as it is; empty plus empty gives
        // integer zero, not the empty sequence.
        if (!operand.isEmpty()) {
            return operand;
        }
        return XsInteger.ZERO;
    }

    public XmlOperandSum divide(int denominator) {
        return this;
    }

    public XmlOperandUnaryMinus negative() {
        return this;
    }

}
