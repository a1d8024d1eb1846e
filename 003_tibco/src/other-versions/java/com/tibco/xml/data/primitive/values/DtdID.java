/*
 * Wraps an XML ID value as a string atomic value whose text must pass XsName.parseName. The
 * constructor is private, so compile is the only way to make an instance. Type queries report
 * UT.DTD_ID and NAME, and equality compares string forms.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class DtdID extends AbstractString {

    public static final ExpandedName NAME = ExpandedName.makeName("ID");

    private DtdID(String val) {
        super(val);
    }

    public static String parseDtdID(String val) throws XmlAtomicValueParseException {
        return XsName.parseName(val);
    }

    public static DtdID compile(String val) throws XmlAtomicValueParseException {
        return new DtdID(parseDtdID(val));
    }

    public XmlUberType getUberType() {
        return UT.DTD_ID;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isUnknownType() {
        return false;
    }

    /**
     * Matches the type's own name and its ancestors Name, token, normalizedString and string, and
     * returns false for any other name.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(DtdID.NAME))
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
        // Only another DtdID can be equal, so a DtdIDREF or plain string with the same text is
        // not.
        if (o instanceof DtdID) {
            DtdID x = (DtdID) o;
            return castAsString().equals(x.castAsString());
        } else
            return false;
    }
}
