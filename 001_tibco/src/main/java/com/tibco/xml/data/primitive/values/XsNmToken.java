package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * A class to represent an immutable XML Schema NmToken.
 * 
 * NMTOKEN represents the NMTOKEN attribute type from XML 1.0. 
 */
public class XsNmToken extends AbstractString
{
    /** The qualified name */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "NMTOKEN");

    /**
     * Parse the token value, making sure it matches the requirements of an XML Schema NmToken.
     * The NmToken datatype is derived from the token datatype; every character must be a name character.
     *
     * @param value The string to be tested.
     *
     * @return the parsed token
     *
     * @exception com.tibco.xml.data.primitive.XmlAtomicValueParseException 
     */
    public static String parseNmToken(String value) throws XmlAtomicValueParseException
    {
        // The value is tokenized first, so the loop sees the result of parseToken, not the raw
        // input.
        value = XsToken.parseToken(value);
        int l = value.length();
        if(l == 0) {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("an NMTOKEN must contain at least one name character"));
        }
        // Unlike Name, every position, including the first, only needs to be a name character, so
        // "1abc" or "-x" pass.
        for(int i = 0; i < l; i++) {
            if(!XmlCharacterSupport.isNameChar(value.charAt(i)))
            {
                char ch = value.charAt(i);
                // The character is reported with its hex code point. For example, '@' is shown as
                // #x40.
                throw new XmlAtomicValueParseException(value, NAME, new Exception("character '" + ch + "' (#x" + Integer.toHexString(ch) + ") is not allowed by an NMTOKEN"));
            }
        }
        return value;
    }

    public static XsNmToken compile(String value) throws XmlAtomicValueParseException {
        return new XsNmToken(parseNmToken(value));
    }


    public boolean isUnknownType() {
        return false;
    }

    /**
     * Get the uber-type of this token.
     *
     * @return XmlUberType - the uber-type
     */
    public XmlUberType getUberType() {
        return UT.NMTOKEN;
    }

    /**
     * NMTOKEN derives directly from token, not from Name, so XsName.NAME does not match.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if(typeName.equals(NAME)) return true;
        if(typeName.equals(XsToken.NAME)) return true;
        if(typeName.equals(XsNormalizedString.NAME)) return true;
        if(typeName.equals(XsString.NAME)) return true;

        return false;
    }

    /**
     * Returns the type name.
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Public and unchecked, unlike compile. The string is stored without running parseNmToken.
     */
    public XsNmToken(String value)
    {
        super(value);
    }

}
