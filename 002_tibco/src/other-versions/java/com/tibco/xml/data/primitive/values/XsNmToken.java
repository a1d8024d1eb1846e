/*
 * Represents an XML Schema NMTOKEN string. compile runs the input through XsToken.parseToken,
 * checks every character with XmlCharClass.isNmTokenChar, and wraps the result. The constructor
 * stores its argument without any check. Type queries report NMTOKEN and accept its ancestor
 * names.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * A value of the XML Schema <code>NMTOKEN</code> type.
 */
public class XsNmToken extends AbstractString {
    /**
     * Characters are checked on the result of XsToken.parseToken, and the first one that
     * isNmTokenChar rejects ends the parse. If that character were '!', the message would read
     * character '!' (#x21).
     */
    public static String parseNmToken(String s) throws XmlAtomicValueParseException {
        s = XsToken.parseToken(s);
        for (int i = 0, L = s.length(); i < L; ++i) {
            if ( !XmlCharClass.isNmTokenChar(s.charAt(i))) {
                char bad = s.charAt(i);
                throw new XmlAtomicValueParseException(
                        s,
                        NAME,
                        new Exception("character '" +bad+ "' (#x"+Integer.toHexString(((int)bad))+")"+
                        " is not allowed by an NMTOKEN"));
            }
        }
        return s;
    }
    
    /** Compile a nmToken from a string. */
    public static XsNmToken compile(String serialised) throws XmlAtomicValueParseException {
        return new XsNmToken(parseNmToken(serialised));
    }

    /**
     * Stores the string through AbstractString without checking it; compile is the validating
     * path.
     */
    public XsNmToken(String value) {
        super(value);
    }

    //////////////////////////////////////////////////////////////////////////

    public ExpandedName getTypeName() {
        return NAME;
    }

    //////////////////////////////////////////////////////////////////////////

    public XmlUberType getUberType() {
        return UT.NMTOKEN;
    }

    public boolean isUnknownType() {
        return false;
    }

    /**
     * True for NMTOKEN and the types it derives from, token, normalizedString and string; any
     * other name gives false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME))
            return true;
        else if (type.equals(XsToken.NAME))
            return true;
        else if (type.equals(XsNormalizedString.NAME))
            return true;
        else if (type.equals(XsString.NAME))
            return true;
        else
            return false;
    }

    public static final ExpandedName NAME = ExpandedName.makeName(
            "http://www.w3.org/2001/XMLSchema", "NMTOKEN");

} // *** END: class XsNmToken ***
