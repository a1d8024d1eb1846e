/*
 * Binds the XPathExpression type name in the XML Schema datatypes namespace to an atomic-value
 * constructor whose parse hands the text and the static context on to compile.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XPathExpression;
import com.tibco.xml.xquery.StaticContext;

public class XPathConstructor implements XmlAtomicValueConstructor {
    public XmlAtomicValue parse(String string, StaticContext context) throws XmlAtomicValueParseException {
        return compile(string, context);
    }
    public static final ExpandedName TYPE_NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema-datatypes", "XPathExpression");

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    /**
     * Always throws UnsupportedOperationException, so parse never returns a value and the declared
     * parse exception is never raised here.
     */
    public static XPathExpression compile(String string, SerializationContext context) throws XmlAtomicValueParseException {
        throw new UnsupportedOperationException();
    }

}
