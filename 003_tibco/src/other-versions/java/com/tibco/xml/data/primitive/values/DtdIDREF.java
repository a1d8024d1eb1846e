/*
 * Wraps an XML IDREF value as a string atomic value. Compile runs the text through
 * XsName.parseName, so it follows the same lexical rule as an ID, and the private constructor
 * leaves compile as the only way to make an instance. Its type name is in the XML Schema namespace
 * and its uber type is UT.DTD_IDREF.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class DtdIDREF extends AbstractString {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "IDREF");

    private DtdIDREF(String val) {
        super(val);
    }

    public static String parseDtdIDREF(String val) throws XmlAtomicValueParseException {
        return XsName.parseName(val);
    }

    /**
     * A parse failure throws XmlAtomicValueParseException before any object is built.
     */
    public static DtdIDREF compile(String val) throws XmlAtomicValueParseException {
        return new DtdIDREF(parseDtdIDREF(val));
    }

    public XmlUberType getUberType() {
        return UT.DTD_IDREF;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isUnknownType() {
        return false;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(DtdIDREF.NAME))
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

    // Object overrides

    public boolean equals(Object o) {
        // Equality needs another DtdIDREF, so a DtdID with the same text is not equal.
        if (o instanceof DtdIDREF) {
            DtdIDREF x = (DtdIDREF) o;
            return castAsString().equals(x.castAsString());
        } else
            return false;
    }
}
