/*
 * Shared constructor for xs:int in which every operation delegates to XsInt. parse and compileInt
 * both return XsInt.compile. parseIntValue returns a primitive int from XsInt.parseInt and
 * rethrows any parse exception as a cast exception that keeps the same source, target and cause.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.StaticContext;

public class XsIntConstructor implements XmlAtomicValueConstructor {
	public static final ExpandedName TYPE_NAME = XsInt.NAME;
	private static final XmlAtomicValueConstructor INSTANCE = new XsIntConstructor();
	private XsIntConstructor() {
	}
	public static XmlAtomicValueConstructor getInstance() {
		return XsIntConstructor.INSTANCE;
	}
	public XmlAtomicValue parse(String str, StaticContext context) throws XmlAtomicValueParseException {
		return XsInt.compile(str);
	}
	public ExpandedName getTypeName() {
		return XsIntConstructor.TYPE_NAME;
	}
	public static XsInt compileInt(String serializedForm) throws XmlAtomicValueParseException {
		return XsInt.compile(serializedForm);
	}
	public static int parseIntValue(String serializedForm) throws XmlAtomicValueCastException {
		try {
			return XsInt.parseInt(serializedForm);
		} catch (XmlAtomicValueParseException e) {
			// Converts the parse failure into the cast failure that callers of this method expect,
			// without losing the failure's details.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}
}
