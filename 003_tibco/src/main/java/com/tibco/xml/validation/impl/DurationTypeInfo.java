/*
 * Describes the XML Schema duration type as one shared, stateless SimpleTypeInfo reached through
 * getInstance. It supplies the uber type, display name and a sample, and hands parsing to
 * XsDuration. No length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class DurationTypeInfo implements SimpleTypeInfo {

    /**
     * Single instance built at class initialization; the private constructor prevents others.
     */
    private static final SimpleTypeInfo instance = new DurationTypeInfo();

    private DurationTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.DURATION;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Null signals that length facets have no unit for durations.
        return null;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "duration";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Returns the pattern rather than a concrete value: optional minus, P, year, month and day
        // counts, T, then hours, minutes and seconds with an optional fraction, for example
        // -P1Y2M3DT4H5M6.7S.
        return "[-]PnYnMnDTnHnMn[.m]S";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // Lexical checking lives entirely in XsDuration.compile, which throws on bad input.
        return XsDuration.compile(input);
    }

}
