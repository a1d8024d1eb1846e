package com.tibco.xml.data.primitive;

/**
 * helper interface for numeric values such as XmlDouble.
 * 
 */
public interface XmlNumber extends XmlOperandSum, XmlOperandUnaryMinus, XmlAtomicValue2 {
   
    /**
     * return floor for this number.
     */
    public XmlNumber floor();
}
