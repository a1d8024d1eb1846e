/*
 * Singleton integer that stands for an empty sequence, returned by arithmetic that has no operand
 * value. floor, divide and negative all return the same instance, so emptiness propagates through
 * them.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;

/**
 * Core implementation of an xs:integer empty sequence.
 * 
 */
class EmptyInteger extends AbstractAtomicValue implements XmlInteger {
	
	static private final XmlInteger instance = new EmptyInteger(); 
	
	private EmptyInteger() {
	}
	
	public static XmlInteger getInstance() {
		return instance;
	}

	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(XmlOperandSum operand) throws XmlAtomicValueCastException {
		// A non-empty operand is returned unchanged, and empty plus empty gives XsInteger.ZERO
		// rather than an empty result.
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
