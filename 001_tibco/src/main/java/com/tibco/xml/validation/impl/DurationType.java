/*
 * Singleton parser for duration values. It reports the DURATION uber type, gives null as its type
 * name and fixed strings from the other two name methods, and parses text with XsDuration.compile,
 * whose parse exception reaches the caller unchanged.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.validation.facet.TypeValueParser;

class DurationType implements TypeValueParser {
    /**
     * The only instance, created when the class loads and handed out by getInstance.
     */
    private static final TypeValueParser instance = new DurationType();

    public static final TypeValueParser getInstance() {
        return instance;
    }
    
    private DurationType() {
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.DURATION;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getTypeName()
     */
    public String getTypeName() {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getNamespaceUri()
     */
    public String getNamespaceUri() {
        // Returns the constant "duration".
        return "duration";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // A fixed pattern string: an optional sign, then years, months, days, hours, minutes, and
        // seconds with an optional fraction.
        return "[-]PnYnMnDTnHnMn[.m]S";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsDuration.compile(value);
    }
}
