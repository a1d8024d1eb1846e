package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Implementation of xsd datatype IDREF.
 */
public class XsIDREF extends AbstractString {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "IDREF");

    /**
     * Private, so instances only come from compile, which applies the NCName check first.
     */
    private XsIDREF(String s) {
        super(s);
    }

    /**
     * Convert a string into a IDREF.
     * 
     * @param xmlRep The lexical XML representation (this is also the java representation) 
     * @return the XML (and java) representation of a IDREF.
     * @throws XmlAtomicValueParseException 
     */
    public static String parseIDREF(String xmlRep) throws XmlAtomicValueParseException {
        // An IDREF has the NCName lexical form. Nothing here checks that a matching ID exists.
        return XsNcName.parseNcName(xmlRep);
    }
    
    public static XsIDREF compile(String input) throws XmlAtomicValueParseException {
        return new XsIDREF(parseIDREF(input));
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        // Follows the XML Schema derivation chain IDREF, NCName, Name, token, normalizedString,
        // string. Only the names listed here answer true.
        if (type.equals(NAME)) {
            return true;
        }
        if (type.equals(XsNcName.NAME)) {
            return true;
        }
        if (type.equals(XsName.NAME)) {
            return true;
        }
        if (type.equals(XsToken.NAME)) {
            return true;
        }
        if (type.equals(XsNormalizedString.NAME)) {
            return true;
        }
        if (type.equals(XsString.NAME)) {
            return true;
        }
        return false;
    }

    public XmlUberType getUberType() {
        return UT.IDREF;
    }
    
    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }
}
