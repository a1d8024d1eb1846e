package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * A class to represent an immutable XML Schema Name.
 * Implements the XML Schema name type.
 */
public class XsName extends AbstractString
{
    /** The qualified name */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "Name");

    /**
     * The name check runs on the result of XsToken.parseToken, so the characters tested are
     * those left after whitespace is collapsed.
     */
    public static String parseName(String value) throws XmlAtomicValueParseException {
        String token = XsToken.parseToken(value);
        if(isName(token)) {
            return token;
        }
        else {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("Doesn't match production rule of http://www.w3.org/TR/REC-xml#dt-name"));
        }
    }

    /**
     * A null value throws NullPointerException from length(). An empty string is not a Name.
     */
    public static boolean isName(String value) {
        if(value.length() == 0) return false;
        // The first character must be '_', ':' or a letter. Name characters that are not allowed
        // first, such as digits, are left to the loop.
        if(value.charAt(0) != '_' && !XmlCharacterSupport.isLetter(value.charAt(0)) && value.charAt(0) != ':')
            return false;
        // Walks from the end down to index 1; index 0 was checked above with the stricter rule.
        for(int i = value.length()-1; i > 0; i--) {
            if(!XmlCharacterSupport.isNameChar(value.charAt(i)))
                return false;
        }
        return true;
    }


    /**
     * Compile the given string into an XsName instance.
     *
     * @param value The string, must at least be a normalized string.
     *
     * @return the compiled XsName
     *
     * @exception com.tibco.xml.data.primitive.XmlAtomicValueParseException 
     */
    public static XsName compile(String value) throws XmlAtomicValueParseException {
        return new XsName(parseName(value));
    }

    /**
     * Get the uber-type of this token.
     *
     * @return XmlUberType - the uber-type
     */
    public XmlUberType getUberType() {
        return UT.NAME;
    }
    
    /**
     * Return whether this type is "unknown".
     *
     * @return boolean return true if this type is "unknown", false otherwise.
     */
    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * Name derives from token, which derives from normalizedString and then string. Any of these
     * names matches.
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
     * Private, so every instance comes from compile and has passed the Name check.
     */
    private XsName(String value) {
        super(value);
    }

}
