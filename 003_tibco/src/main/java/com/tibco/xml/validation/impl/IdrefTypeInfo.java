/*
 * Describes the XML Schema IDREF type: uber type, character length unit, display name, a sample
 * NCName, and parsing through XsIDREF. It has no shared instance; callers construct it with the
 * implicit constructor.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsIDREF;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class IdrefTypeInfo implements SimpleTypeInfo {

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.IDREF;
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getLengthUnitOfMeasure()
     */
    public String getLengthUnitOfMeasure() {
        // Length facets measure characters.
        return "CHARACTER";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getTypeDisplayName()
     */
    public String getTypeDisplayName() {
        return "IDREF";
    }
    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#getValidExample()
     */
    public String getValidExample() {
        // Same NCName sample as the ID type, since both share one lexical form.
        return "_NCname.has-no_colons";
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.validation.model.SimpleTypeInfo#compile(java.lang.String)
     */
    public XmlAtomicValue compile(String input) throws XmlAtomicValueParseException {
        // Only the lexical form is checked here; XsIDREF throws on a bad name.
        return XsIDREF.compile(input);
    }

}
