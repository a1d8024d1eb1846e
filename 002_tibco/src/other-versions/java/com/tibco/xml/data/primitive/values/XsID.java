/*
 * Wraps an xsd:ID string; compile is the only way to build one because the constructor is private,
 * and it stores whatever parseID returns. Validation is delegated entirely to
 * XsNcName.parseNcName, so an ID accepts exactly the text an NCName accepts.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * A value of type xsd:ID.
 * 
 */
public class XsID extends AbstractString {  
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "ID");

    
    private XsID(String value) {
        super(value);
    }
    
    public static String parseID(String s) throws XmlAtomicValueParseException {
        return XsNcName.parseNcName(s);
    }
    
    public static XsID compile(String s)  throws XmlAtomicValueParseException {
        return new XsID(parseID(s));
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlUberType#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName checkName) {
        // Reports ID and the chain NCName, Name, token, normalizedString, string as types this
        // value satisfies; any other name, IDREF included, answers false.
        if(checkName.equals(NAME))
            return true;
        else if (checkName.equals(XsNcName.NAME))
            return true;
        else if (checkName.equals(XsName.NAME))
            return true;
        else if (checkName.equals(XsToken.NAME))
            return true;
        else if (checkName.equals(XsNormalizedString.NAME))
            return true;
        else if (checkName.equals(XsString.NAME))
            return true;
        return false;
    }
    
    public XmlUberType getUberType() {
        return UT.ID;
    }
    
    public boolean isUnknownType() {
        return false;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }   
}
