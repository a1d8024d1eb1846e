package com.tibco.xml.data.primitive;

/**
 *  An atomic value that can be added to another one.<br>
 */

public interface XmlOperandSum extends XmlAtomicValue {

    /**
     * Adds this XmlOperandSum to the given XmlOperandSum and returns the result.
     * @param operand The operand to be added.
     * @return The result of the addition.
     * @throws XmlAtomicValueCastException If the operands being added are not of the same
     *   type.
     */

    public XmlOperandSum sum(XmlOperandSum operand)
        throws XmlAtomicValueCastException;

    /**
     * @param divisor
     * @return Returns result of division.
     */
    public XmlOperandSum divide(int divisor);
}
