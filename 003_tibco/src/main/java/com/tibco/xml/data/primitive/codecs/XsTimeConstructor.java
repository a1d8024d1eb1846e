/*
 * Builds xs:time values through XsTime.compile. It has no shared instance and no TYPE_NAME field,
 * so XsTime.NAME serves as the type name.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.StaticContext;

public class XsTimeConstructor implements XmlAtomicValueConstructor {

	public XmlAtomicValue parse(String serializedForm, StaticContext context) throws XmlAtomicValueParseException {
		return XsTime.compile(serializedForm);
	}
	
    /**
     * Gives the same result as parse. A parse failure becomes a cast error that wraps the source
     * as an untyped atomic value.
     */
    public static XsTime castToTime(String source) throws XmlAtomicValueCastException {
        try {
			return XsTime.compile(source);
		} catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(source), XsTime.NAME, e);
		}
    }

	public ExpandedName getTypeName() {
		return XsTime.NAME;
	}
}
