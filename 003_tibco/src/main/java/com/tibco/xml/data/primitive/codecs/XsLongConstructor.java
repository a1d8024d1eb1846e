/*
 * Shared constructor for xs:long that delegates to XsLong. parse and compileLong return
 * XsLong.compile on the text as given. parseLongValue yields a primitive long, and a parse failure
 * is rethrown as a cast failure with the same source, target and cause.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.xquery.StaticContext;

/**
 * This class compiles a string into a XSDLong value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for XsLong.
 */
public class XsLongConstructor implements XmlAtomicValueConstructor {
	
	public static final ExpandedName TYPE_NAME = XsLong.NAME;
   
    private static final XmlAtomicValueConstructor INSTANCE = new XsLongConstructor();
	
    public static XmlAtomicValueConstructor getInstance() {
    	return INSTANCE;
    }
    
    private XsLongConstructor() {
    }

    public XmlAtomicValue parse(String serializedForm, StaticContext sc) throws XmlAtomicValueParseException {
        return XsLong.compile(serializedForm);
    }

    public ExpandedName getTypeName() { return TYPE_NAME;  }
    
    public static XmlAtomicValue compileLong(String serializedForm) throws XmlAtomicValueParseException {
    	return XsLong.compile(serializedForm);
    }
    
    /**
     * Trims the text before XsLong.parseLong, so " 42 " gives 42. A null argument fails at trim
     * with NullPointerException.
     */
    public static long parseLongValue(String serializedForm) throws XmlAtomicValueCastException {
    	try {
			return XsLong.parseLong(serializedForm.trim());
		} catch (XmlAtomicValueParseException e) {
			// The cast exception reuses the source, target and cause from the parse exception, so
			// callers see which text failed and why.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
    }

}
