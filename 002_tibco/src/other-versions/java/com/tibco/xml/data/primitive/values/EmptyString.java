/*
 * Singleton string that stands for an empty sequence. Every string operation on it returns the
 * empty-sequence constant of its result type (integer, boolean or string), so emptiness carries
 * through chained calls instead of producing a value.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlString;

/**
 * Core implementation of an xs:string empty sequence.
 * 
 */
class EmptyString extends AbstractAtomicValue implements XmlString {
	
	static private final XmlString instance = new EmptyString(); 
	
	private EmptyString() {
	}
	
	public static XmlString getInstance() {
		return instance;
	}

	public XmlInteger stringLength() {
		// Length of an empty sequence is itself empty, not zero.
		return XsInteger.EMPTY_SEQUENCE;
	}

	public XmlBoolean startsWith(XmlString sourceString) {
		return XsBoolean.EMPTY_SEQUENCE;
	}
	
	public XmlBoolean endsWith(XmlString sourceString) {
		return XsBoolean.EMPTY_SEQUENCE;
	}

	public XmlString normalizeSpace() {
		return XsString.EMPTY_SEQUENCE;
	}

	public XmlString upperCase() {
		return XsString.EMPTY_SEQUENCE;
	}

	public XmlString lowerCase() {
		return XsString.EMPTY_SEQUENCE;
	}
	

}
