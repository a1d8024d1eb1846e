/*
 * Holds an XML Schema ENTITY value as a string, which can only be built through compile: compile
 * checks the input with the NCName parser and then hands the result to the private constructor.
 * The type queries report the ENTITY name, the ENTITY uber type, and the chain of string types
 * that ENTITY derives from.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsENTITY extends AbstractString {


    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","ENTITY");


    /**
     * ENTITY has no checks of its own, so any input that the NCName parser accepts is accepted
     * here, and its parse exception passes through.
     */
    public static String parseENTITY(final String srcval) throws XmlAtomicValueParseException {
        return XsNcName.parseNcName(srcval);
    }


    public static XsENTITY compile(final String srcval) throws XmlAtomicValueParseException {
        return new XsENTITY(parseENTITY(srcval));
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(final ExpandedName typeName) {
        // Matches ENTITY and each ancestor up to string; any other name gives false.
        if (typeName.equals(NAME))
            return true;
        if (typeName.equals(XsNcName.NAME))
            return true;
        if (typeName.equals(XsName.NAME))
            return true;
        if (typeName.equals(XsToken.NAME))
            return true;
        if (typeName.equals(XsNormalizedString.NAME))
            return true;
        if (typeName.equals(XsString.NAME))
            return true;

        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.ENTITY;
    }

    /**
     * Check to see if the simpyType is an unknown type
     *
     * @return <code>true</code> if the simpleTyoe is unknown
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getTypeName()
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Private, so compile is the only way to create an instance, which keeps every stored value
     * validated.
     */
    private XsENTITY(final String _value) {
        super(_value);
    }

}
