package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsNcName extends AbstractString
{
    /** The qualified name */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "NCName");
    
    /**
     * The Name rules are checked first, so a string that fails them reports the Name error rather
     * than the colon error.
     */
    public static String parseNcName(String value) throws XmlAtomicValueParseException {
        value = XsName.parseName(value);
        if(value.indexOf(":") == -1) {
            return value;
        }
        else {
            throw new XmlAtomicValueParseException(value, NAME, new Exception("must not contain a colon (:)."));
        }
    }
    
    /**
     * Same as XsName.isName, except that ':' is refused everywhere, including as the first
     * character. Null throws NullPointerException.
     */
    public static boolean isNCName(String value) {
        if(value.length() == 0) return false;
        if(value.charAt(0) != '_' && !XmlCharacterSupport.isLetter(value.charAt(0)))
            return false;
        // Index 0 was checked above, so the loop stops at 1.
        for(int i = value.length()-1; i > 0; i--) {
            char ch = value.charAt(i);
            if(ch == ':' || !XmlCharacterSupport.isNameChar(ch))
                return false;
        }
        return true;
    }
    
    /**
     * Compile the given string into an XsNcName instance.
     *
     * @param value The string, must at least be a normalized string.
     *
     * @return the compiled XsNcName
     *
     * @exception com.tibco.xml.data.primitive.XmlAtomicValueParseException 
     */
    public static XsNcName compile(String value) throws XmlAtomicValueParseException {
        return new XsNcName(parseNcName(value));
    }
    
    /**
     * Get the uber-type of this token.
     *
     * @return XmlUberType - the uber-type
     */
    public XmlUberType getUberType() {
        return UT.NCNAME;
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
     * Returns the type name.
     */
    public ExpandedName getTypeName() {
        return NAME;
    }
    
    /**
     * NCName derives from Name, so it matches every name that XsName matches, plus its own.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if(typeName.equals(NAME)) return true;
        if(typeName.equals(XsName.NAME)) return true;
        if(typeName.equals(XsToken.NAME)) return true;
        if(typeName.equals(XsNormalizedString.NAME)) return true;
        if(typeName.equals(XsString.NAME)) return true;

        return false;
    }

    /**
     * Private, so instances exist only through compile, after both the Name and the colon checks.
     */
    private XsNcName(String value) {
        super(value);
    }

}
