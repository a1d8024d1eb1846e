/*
 * Shared constructor that wraps text unchanged in an XsString. parse rejects null explicitly,
 * while createString builds the value from whatever it is given.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.StaticContext;

public class XsStringConstructor implements XmlAtomicValueConstructor {
	public static final ExpandedName TYPE_NAME = XsString.NAME;
	private static final XmlAtomicValueConstructor INSTANCE = new XsStringConstructor();
	private XsStringConstructor() {
	}
	public static XmlAtomicValueConstructor getInstance() {
		return XsStringConstructor.INSTANCE;
	}
	public XmlAtomicValue parse(String str, StaticContext context) throws XmlAtomicValueParseException {
		if (str != null) {
			return createString(str);
		} else {
			// A null string is rejected here with NullPointerException, before any XsString is
			// built.
			throw new NullPointerException();
		}
	}
	public ExpandedName getTypeName() {
		return XsStringConstructor.TYPE_NAME;
	}
	public static XmlAtomicValue createString(String serializedForm) {
		return new XsString(serializedForm);
	}
}
