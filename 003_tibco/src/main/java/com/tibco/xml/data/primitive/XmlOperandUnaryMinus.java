/*
 * Atomic values that can produce their arithmetic negation as another operand.
 */
package com.tibco.xml.data.primitive;

public interface XmlOperandUnaryMinus extends XmlAtomicValue {

    public XmlOperandUnaryMinus negative ();

}
