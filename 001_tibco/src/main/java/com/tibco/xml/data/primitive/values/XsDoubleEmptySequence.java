/*
 * Models an empty double value as one shared instance that arithmetic leaves unchanged, except
 * that sum hands back the other operand.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlDouble;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;

/**
 * An empty XmlDouble.
 */
class XsDoubleEmptySequence extends AbstractEmptyXmlAtomicValue implements XmlDouble {
	
	static private final XmlDouble emptyInstance = new XsDoubleEmptySequence();  // singleton
	public static XmlDouble getInstance() {	return emptyInstance;}
	/**
	 * The private constructor makes getInstance the only source of this value.
	 */
	private XsDoubleEmptySequence() {}

	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(XmlOperandSum otherOperand)
			throws XmlAtomicValueCastException {
		// The empty side adds nothing, so empty plus 3.0 returns that 3.0 operand itself.
		return otherOperand;
	}

	public XmlOperandSum divide(int quantity) {
		return this;
	}

	public XmlOperandUnaryMinus negative() {
		return this;
	}

}
