/*
 * Represents an XML Schema IDREF value, a string that must satisfy the NCName lexical rules.
 * Because the constructor is private, compile is the route for building instances: parseIDREF
 * first validates the text as an NCName, and only valid text is stored through AbstractString.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * An implementation of the XML schema IDREF atomic type
 *
 */
public class XsIDREF
    extends AbstractString
{
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","IDREF"); //$NON-NLS-1$ //$NON-NLS-2$
    /**
     * Delegates wholly to the NCName parser, so an IDREF accepts exactly the text an NCName does
     * and fails with the same exception.
     */
    public static String parseIDREF(final String source) throws XmlAtomicValueParseException {
        return XsNcName.parseNcName(source);
    }
    /**
     * As per constructor, after parsing the value as an NCName.
     */
    public static XsIDREF compile( final String rawValue ) throws XmlAtomicValueParseException {
        return new XsIDREF( XsIDREF.parseIDREF( rawValue ) );
    }

    /**
     * True for IDREF and for its XML Schema ancestors NCName, Name, token, normalizedString and
     * string. ID is a sibling type, not an ancestor, so it returns false.
     */
    public boolean isEqualOrDerived( final ExpandedName n )    {
        if (n.equals(NAME))
            return true;
        if (n.equals(XsNcName.NAME))
            return true;
        if (n.equals(XsName.NAME))
            return true;
        if (n.equals(XsToken.NAME))
            return true;
        if (n.equals(XsNormalizedString.NAME))
            return true;
        if (n.equals(XsString.NAME))
            return true;
        return false;
    }
    
    public XmlUberType getUberType() {
        return UT.IDREF;
    }

    public boolean isUnknownType() {
        return false;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }

    private XsIDREF(String v) {
        super(v);
    }
}
