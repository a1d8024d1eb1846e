/*
 * Mirror of the lexical base for facets checked against typed values: getValue and
 * isFacetValid(String) always throw UnsupportedOperationException, so callers test isValueFacet
 * and pass an XmlTypedValue, while subclasses still supply getStringValue for a textual form.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Base class for value space facets.
 */
abstract class AbstractTypeFacetValueSpace
    extends AbstractTypeFacetCompiled {

    public String getValue() {
        throw new UnsupportedOperationException();
    }

    public boolean isFacetValid(String value) {
        throw new UnsupportedOperationException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return true;
    }

    /** {@inheritDoc} */
    public abstract boolean isValidRestriction(SmTypeFacet parentFacet);

    /** {@inheritDoc} */
    public abstract String getStringValue();

    /** {@inheritDoc} */
    public abstract XmlTypedValue getTypedValue();

    /** {@inheritDoc} */
    public abstract boolean isFacetValid(XmlTypedValue value);

    /**
     * Unlike lexical facets, value facets pass the fixed flag through, so isFixed can return true.
     */
    public AbstractTypeFacetValueSpace(ExpandedName name, boolean fixed, SmSchema schema) {
        super(name, fixed, schema);
    }

}
