/*
 * Describes the XML Schema Name type: uber type, character length unit, display name, sample, and
 * parsing through XsName. It has no shared instance, so callers construct it with the implicit
 * constructor.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NameTypeInfo implements SimpleTypeInfo {

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NAME;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Length facets count characters.
        return "CHARACTER";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "Name";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Unlike the NCName samples of ID and IDREF, this one contains colons, which Name allows;
        // it starts with a letter.
        return "Name:narrows-NMTOKEN-to-start-with_Letters:not.0-9";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // XsName does the lexical check and throws on failure.
        return XsName.compile(input);
    }

}
