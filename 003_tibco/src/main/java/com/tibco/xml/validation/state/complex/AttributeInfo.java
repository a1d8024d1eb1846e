/*
 * Holds what validation needs about one permitted attribute: either a declared attribute with its
 * name, type and simple-value validator, or a wildcard. Each constructor fills only its own kind's
 * fields and leaves the other kind's fields null.
 */
package com.tibco.xml.validation.state.complex;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.validation.state.glue.LegacySimpleValidator;

public class AttributeInfo {

    public final boolean m_isWildcard;
    public final ExpandedName m_name;
    public final boolean m_required;
    public final SmType m_type;
    public final LegacySimpleValidator m_simpleValidator;
    public final SmAttribute m_attribute;
    public final SmWildcard m_wildcard;
    /**
     * Left mutable so GeneralAttributesValidator can number entries after construction; it stays
     * zero until assigned.
     */
    public int m_index;

    public AttributeInfo(final SmAttribute attribute, final boolean required, final LegacySimpleValidator validator) {
        m_isWildcard = false;
        m_wildcard = null;
        m_attribute = attribute;
        // A null attribute is allowed and yields a null name and type, as tryWildcards passes for
        // a lax wildcard whose name is undeclared.
        if (attribute != null) {
            m_name = attribute.getExpandedName();
            m_type = attribute.getType();
        } else {
            m_name = null;
            m_type = null;
        }
        m_simpleValidator = validator;
        m_required = required;
    }
    
    public AttributeInfo(final SmWildcard wildcard, final boolean required) {
        m_isWildcard = true;
        m_wildcard = wildcard;
        m_name = null;
        m_attribute = null;
        m_type = null;
        m_simpleValidator = null;
        m_required = required;
    }
}
