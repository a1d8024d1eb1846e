/*
 * Holds a string value of the untypedAtomic type from the XPath datatypes namespace, keeping the
 * text through AbstractString. Every constructor ends with a String passed to the parent. The
 * append method builds a new value rather than altering this one.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.XmlUntypedAtomic;

/**
 * Implementation of an untyped atomic value in XML data model
 */
public class XmlUntypedAtomicValue extends AbstractString implements
		XmlUntypedAtomic {
	public static final ExpandedName NAME = ExpandedName.makeName(
		"http://www.w3.org/2003/11/xpath-datatypes",
		"untypedAtomic");

	public XmlUntypedAtomicValue(char[] data, boolean cloneData) {
		// The characters are copied into a new String whatever cloneData says.
		super(new String(data));
	}
	public XmlUntypedAtomicValue(String s) {
		super(s);
	}

	public XmlUntypedAtomicValue(StringBuffer data) {
		super(data.toString());
	}

	public XmlUntypedAtomicValue(char[] data, int offset, int len) {
		super(new String(data, offset, len));
	}

	@Override
	public XmlUntypedAtomic append(char[] additional, int offset, int len) {
		StringBuffer b = new StringBuffer();
		b.append(m_value);
		b.append(additional, offset, len);
		return new XmlUntypedAtomicValue(b.toString());
	}


	@Override
	public XmlUberType getUberType() {
		// An unknown uber type, together with isUnknownType returning true, marks this value as
		// carrying no schema type.
		return UT.UNKNOWN;
	}


	@Override
	public ExpandedName getTypeName() {
		return NAME;
	}


	@Override
	public boolean isEqualOrDerived(ExpandedName typeName) {
		if (typeName.equals(NAME)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isUnknownType() {
        return true;
    }

}
