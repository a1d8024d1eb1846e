package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Implementation of xsd datatype ID.
 */
public class XsID extends AbstractString {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "ID");
    
    /**
     * Private, so instances only come from compile, which applies the NCName check first.
     */
    private XsID(String s) {
        super(s);
    }

    /**
     * Convert a string into a ID.
     * 
     * @param xmlRep The lexical XML representation (this is also the java representation) 
     * @return the XML (and java) representation of a ID.
     * @throws XmlAtomicValueParseException 
     */
    public static String parseID(String xmlRep) throws XmlAtomicValueParseException {
        // An ID has the NCName lexical form, so validation is delegated. Nothing here checks that
        // an ID is unique.
        return XsNcName.parseNcName(xmlRep);
    }
    
    public static XsID compile(String input) throws XmlAtomicValueParseException {
        return new XsID(parseID(input));
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        // Follows the XML Schema derivation chain ID, NCName, Name, token, normalizedString,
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
        return UT.ID;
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
