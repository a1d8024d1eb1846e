package com.tibco.xml.data.primitive;

/**
 * An XML Sequence Item of number type. <br>
 *
 */

public interface XmlNumber
    extends XmlAtomicValue2, XmlOperandSum, XmlOperandUnaryMinus {

    /**
     * Returns a number again, so the result can still be summed, divided or negated.
     */
    public XmlNumber floor();
}
