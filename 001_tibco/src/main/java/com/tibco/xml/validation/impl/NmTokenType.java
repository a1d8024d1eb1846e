/*
 * Parser for NMTOKEN values. It reports the NMTOKEN uber type, returns fixed strings from its
 * three name methods, and parses text with XsNmToken.compile. Unlike the other parsers here, it
 * has no shared instance and no private constructor, so callers create it with the default
 * constructor.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.validation.facet.TypeValueParser;

class NmTokenType implements TypeValueParser {
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NMTOKEN;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getTypeName()
     */
    public String getTypeName() {
        // Returns the fixed label "CHARACTER".
        return "CHARACTER";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getNamespaceUri()
     */
    public String getNamespaceUri() {
        return "NMTOKEN";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#getLocalName()
     */
    public String getLocalName() {
        // A fixed sample token that mixes digits, dots, underscores, hyphens and a colon.
        return "1._NMToken-has-just:about_anything";
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.facet.TypeValueParser#parse(java.lang.String)
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsNmToken.compile(value);
    }
}
