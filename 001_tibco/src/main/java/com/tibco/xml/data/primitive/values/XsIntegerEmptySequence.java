/*
 * Singleton empty xs:integer value whose arithmetic leaves it unchanged: floor, divide and
 * negative all return the same instance, while sum yields the other operand when that one is
 * non-empty and integer zero otherwise.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;

class XsIntegerEmptySequence extends AbstractEmptyXmlAtomicValue implements XmlInteger {

    private static final XmlInteger instance = new XsIntegerEmptySequence();
    
    public static XmlInteger getInstance() {
        return instance;
    }
    
    public XmlNumber floor() {
        return this;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlOperandSum#sum(com.tibco.xml.data.primitive.XmlOperandSum)
     */
    public XmlOperandSum sum(XmlOperandSum right) throws XmlAtomicValueCastException {
        // Example: empty + 5 gives the 5 operand itself, while empty + empty gives XsInteger.ZERO
        // rather than another empty value.
        if (!right.isEmpty()) {
            return right;
        }
        else {
            return XsInteger.ZERO;
        }
    }

    public XmlOperandSum divide(int divisor) {
        return this;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlOperandUnaryMinus#negative()
     */
    public XmlOperandUnaryMinus negative() {
        return this;
    }

    private XsIntegerEmptySequence() {
    }
}
