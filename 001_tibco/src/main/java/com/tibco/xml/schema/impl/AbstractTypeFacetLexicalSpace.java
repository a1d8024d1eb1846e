/*
 * Base for facets that are checked against the lexical (string) form of a value: the typed-value
 * check always throws UnsupportedOperationException, the flags report lexical true and value
 * false, and every instance is created non-fixed.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Base class for lexical space facets.
 */
abstract class AbstractTypeFacetLexicalSpace
    extends AbstractTypeFacetCompiled {

    /**
     * Callers must use isFacetValid(String) for these facets, so test isLexicalFacet before
     * choosing an overload.
     */
    public boolean isFacetValid(XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    public boolean isLexicalFacet() {
        return true;
    }

    public boolean isValueFacet() {
        return false;
    }

    /** {@inheritDoc} */
    public abstract boolean isValidRestriction(SmTypeFacet parentFacet);

    /** {@inheritDoc} */
    public abstract String getValue();

    /** {@inheritDoc} */
    public abstract String getStringValue();

    /** {@inheritDoc} */
    public abstract XmlTypedValue getTypedValue();

    /** {@inheritDoc} */
    public abstract boolean isFacetValid(String value);

    public AbstractTypeFacetLexicalSpace(ExpandedName name, SmSchema schema) {
        super(name, false, schema);
    }

}
