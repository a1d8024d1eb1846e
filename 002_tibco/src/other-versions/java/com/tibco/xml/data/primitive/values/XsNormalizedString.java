package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Implement xs:normalizedString
 */
public class XsNormalizedString
    extends AbstractString
    {

    /**
     * QName of the data type
     */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "normalizedString");

    /**
     * Private, so instances are only built through compile, and every stored value has passed
     * through parseNormalizedString first.
     */
    private XsNormalizedString(String value) {
        super(value);
    }

    /**
     * Returns the whitespace-normalized text without building an instance. Callers needing only
     * the string can use this instead of compile.
     */
    public static String parseNormalizedString(final String value) {
        return WhitespaceNormalizer.normalize(value);
    }
    
    /**
     * Compile the text representation of the normalizedString into
     *        an AbstractString
     * @param srcval the serialized normalizedString to convert to an
     *        <code>XmlAtomicValue</code>
     */
    public static XsNormalizedString compile(String srcval) {
        return new XsNormalizedString(parseNormalizedString(srcval));
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NORMALIZED_STRING;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#isUnknownType()
     * {@inheritDoc}
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#isEqualOrDerived(
     *      com.tibco.xml.data.primitive.ExpandedName)
     * {@inheritDoc}
     */
    public boolean isEqualOrDerived(ExpandedName name) {
        if (name.equals(NAME)) {
            return true;
        }
        // is derived from: string
        if (name.equals(XsString.NAME)) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.AbstractString#getTypeName()
     * {@inheritDoc}
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

}
