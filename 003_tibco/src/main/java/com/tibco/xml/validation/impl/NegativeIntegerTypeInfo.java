/*
 * Describes xs:negativeInteger through one shared instance: the uber type, the display name and
 * example text used in error messages, and compilation of lexical text through XsNegativeInteger.
 * Unlike the name types, it reports no length unit.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNegativeInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * Describes negative integer
 */
class NegativeIntegerTypeInfo implements SimpleTypeInfo {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static final SimpleTypeInfo INSTANCE = new NegativeIntegerTypeInfo();
    /**
     * NegativeIntegerTypeInfo constructor.
     */
    private NegativeIntegerTypeInfo() {
        super();
    }

    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NEGATIVE_INTEGER;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Null means no length unit applies, so this type passes no unit along when a value facet
        // fails.
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        // Uses the local part of the type's expanded name, so the display name follows
        // XsNegativeInteger.NAME rather than a literal here.
        return XsNegativeInteger.NAME.getLocalName();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Lists three sample values in one string for display; it is not itself a single parsable
        // value.
        return "-1, -12678967543233, -100000";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String stringForm) throws XmlAtomicValueParseException {
        return XsNegativeInteger.compile(stringForm);
    }

}
