/*
 * Holds an xs:ENTITY value as a string. compile validates the text with the NCName parser and
 * wraps the string it returns, and because the constructor is private, compile is the only way to
 * create one. isEqualOrDerived accepts the type's own name and each type it derives from.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsENTITY extends AbstractString
{

    public static final ExpandedName NAME =
            ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "ENTITY");

    private XsENTITY(String name)
    {
        super(name);
    }

    /**
     * Returns what the NCName parser returns; its parse exceptions propagate to compile.
     */
    public static String parseENTITY(String name) throws XmlAtomicValueParseException
    {
        return XsNcName.parseNcName(name);
    }

    public static XsENTITY compile(String name) throws XmlAtomicValueParseException
    {
        return new XsENTITY(parseENTITY(name));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName ename)
    {
        // The derivation chain runs from ENTITY through NCName, Name, token and normalizedString
        // to string; any other name returns false.
        if (ename.equals(NAME)) return true;
        if (ename.equals(XsNcName.NAME)) return true;
        if (ename.equals(XsName.NAME)) return true;
        if (ename.equals(XsToken.NAME)) return true;
        if (ename.equals(XsNormalizedString.NAME)) return true;
        if (ename.equals(XsString.NAME)) return true;
		return false;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#getUberType()
     */
    public XmlUberType getUberType()
    {
        return UT.ENTITY;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#isUnknownType()
     */
    public boolean isUnknownType()
    {
        return false;
    }

    public ExpandedName getTypeName()
    {
        return NAME;
    }

}
