/*
 * Base for facets that check typed values: it reports itself as a value facet rather than a
 * lexical one, and its string-based getValue and isFacetValid throw UnsupportedOperationException.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSchema;

abstract class AbstractValueFacet extends AbstractTypeFacet {


    public AbstractValueFacet(ExpandedName name, boolean fixed,
            SmSchema schema) {
        super(name, fixed, schema);
    }

    public String getValue() {
        throw new UnsupportedOperationException();
    }

    public boolean isFacetValid(String item) {
        throw new UnsupportedOperationException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return true;
    }

}
