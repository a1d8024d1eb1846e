package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlDouble;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;

/**
 * Immutable primitive representation of xs:NaN value.  This is quite different
 * from all the other entries created by a Number object, so we need special-case
 * entries for it.
 * 
 */

class NanDouble extends AbstractAtomicValue implements XmlDouble {
    /**
     * The constructor is private, so all NaN values share this one instance.
     */
    private static final XmlDouble NAN = new NanDouble();
    
    private NanDouble() {
    }
    public static XmlDouble getInstance() {
        return NAN;
    }
    /**
     * The floor of NaN is NaN.
     */
    public XmlNumber floor() {
        return this;
    }
    public XmlOperandSum sum(XmlOperandSum that) throws XmlAtomicValueCastException {
        return this;
    }
    /**
     * Dividing NaN by any divisor, including zero, gives NaN.
     */
    public XmlOperandSum divide(int divisor) {
        return this;
    }
    /**
     * Negating NaN gives NaN.
     */
    public XmlOperandUnaryMinus negative() {
        return this;
    }
}
