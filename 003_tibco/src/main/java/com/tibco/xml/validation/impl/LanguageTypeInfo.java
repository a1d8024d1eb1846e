/*
 * Describes the XML Schema language type as one shared, stateless SimpleTypeInfo from getInstance.
 * It supplies the uber type, a character length unit, display name and sample, and delegates
 * parsing to XsLanguage.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class LanguageTypeInfo implements SimpleTypeInfo {

    /**
     * Single instance built when the class initializes.
     */
    private static final SimpleTypeInfo instance = new LanguageTypeInfo();

    private LanguageTypeInfo() {};
    
    static public final SimpleTypeInfo getInstance() {
        return instance;
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.LANGUAGE;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Length facets count characters of the tag.
        return "CHARACTER";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "language";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // A short primary language tag as the sample.
        return "en";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // Tag syntax is checked inside XsLanguage.compile, which throws on failure.
        return XsLanguage.compile(input);
    }

}
