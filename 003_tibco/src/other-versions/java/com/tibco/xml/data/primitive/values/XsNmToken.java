/*
 * Represents XML Schema NMTOKEN values: tokens in which every character is a name character, with
 * no separate rule for the first one. parseNmToken applies the token parsing first and then scans
 * each character. compile builds the value from the accepted string; the constructor itself runs
 * no check here.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsNmToken
    extends AbstractString
{
    public static final ExpandedName NAME =
        ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","NMTOKEN");

    public XsNmToken(String value)
    {
        super(value);
    }

    /**
     * Fails on the first character that is not a name character, naming it and its hexadecimal
     * code in the message, so a rejected '@' shows as (#x40). An empty token passes the loop.
     */
    public static String parseNmToken(String value)
        throws XmlAtomicValueParseException
    {
        String token = XsToken.parseToken(value);
        
        int len = token.length();
        for (int i = 0; i < len; i++) {
            if (!NameCharacters.isNameChar(token.charAt(i))) {
                char theChar = token.charAt(i);
                throw new XmlAtomicValueParseException(
                    token,
                    NAME,
                    new Exception("character '" + theChar + "' (#x" + Integer.toHexString(theChar) + ") is not allowed by an NMTOKEN"));
            }
        }
        
        return token;
    }

    static public XsNmToken compile(String value)
    throws XmlAtomicValueParseException
    {
        return new XsNmToken(parseNmToken(value));
    }

    @Override
    public boolean isUnknownType()
    {
        return false;
    }

    @Override
    public XmlUberType getUberType()
    {
        return UT.NMTOKEN;
    }

    /**
     * Reports NMTOKEN, token, normalizedString and string, but not Name, so an NMTOKEN does not
     * count as a Name here.
     */
    @Override
    public boolean isEqualOrDerived(final ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        if (typeName.equals(XsToken.NAME)) {
            return true;
        }
        if (typeName.equals(XsNormalizedString.NAME)) {
            return true;
        }
        if (typeName.equals(XsString.NAME)) {
            return true;
        }
        return false;
    }
    
    @Override
    public ExpandedName getTypeName()
    {
        return NAME;
    }
}
