package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * A representation of the XML Schema token type.
 * 
 */
public class XsToken
    extends AbstractString
{

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "token"); //$NON-NLS-1$ //$NON-NLS-2$

    //
    // convenience method for parsing
    //

    /**
     * Static method to return a token.
     * 
     * @param value the string to collapse
     * @return a String
     */
    public static String parseToken(final String value)
    {
        // Token values are whitespace-collapsed: tabs and line breaks become spaces, runs of
        // spaces shrink to one, and leading and trailing spaces are removed.
        return XmlWhitespaceProcessor.collapse(value);
    }

    /**
     * Create an XsToken from a given String.
     * 
     * @param value the string to interpret.
     */
    public static XsToken compile(final String value)
    {
        return new XsToken(parseToken(value));
    }

    //
    // constructor
    //

    /**
     * Create a new token.
     * 
     * @param value
     */
    public XsToken(final String value)
    {
        // Stores the value as given; only compile collapses whitespace.
        super(value);
    }

    //
    // implement XmlAtomicValueGeneric
    //

    @Override
    public boolean isUnknownType()
    {
        return false;
    }

    @Override
    public XmlUberType getUberType()
    {
        return UT.TOKEN;
    }

    @Override
    public boolean isEqualOrDerived(final ExpandedName type)
    {
        // token derives from normalizedString, which derives from string.
        if (type.equals(NAME)) { return true; }
        if (type.equals(XsNormalizedString.NAME)) { return true; }
        if (type.equals(XsString.NAME)) { return true; }
        return false;
    }

    @Override
    public ExpandedName getTypeName()
    {
        return NAME;

    }

}
