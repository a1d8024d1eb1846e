/*
 * Shared constructor for xs:short that delegates to XsShort. parse and compileShort return
 * XsShort.compile. parseShortValue returns a primitive short from XsShort.parseShort and rethrows
 * any parse exception as a cast exception with the same source, target and cause.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.xquery.StaticContext;

/**
 * This class compiles a string into a XSDShort value.
 * This is an implementation of the XmlAtomicValueConstructor
 * interface for XsShort.
 */
public class XsShortConstructor implements XmlAtomicValueConstructor {

	public static final ExpandedName TYPE_NAME = XsShort.NAME;
	
    private static final XmlAtomicValueConstructor INSTANCE = new XsShortConstructor();
	
    public static XmlAtomicValueConstructor getInstance() {
    	return INSTANCE;
    }
    
    private XsShortConstructor() {
    }

    public XmlAtomicValue parse(String serializedForm, StaticContext sc) throws XmlAtomicValueParseException {
        return XsShort.compile(serializedForm);
    }

    public ExpandedName getTypeName() {
    	return TYPE_NAME;
    }
    
    public static XsShort compileShort(String serializedForm) throws XmlAtomicValueParseException {
    	return XsShort.compile(serializedForm);
    }
    
    /**
     * The text is passed to XsShort.parseShort unchanged, with no trimming here, unlike
     * parseLongValue in the long codec. Any handling of whitespace or range is left to XsShort.
     */
    public static short parseShortValue(String serializedForm) throws XmlAtomicValueCastException {
    	try {
			return XsShort.parseShort(serializedForm);
		} catch (XmlAtomicValueParseException e) {
			// Turns the parse failure into a cast failure and keeps its source, target and cause.
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
    }

}
