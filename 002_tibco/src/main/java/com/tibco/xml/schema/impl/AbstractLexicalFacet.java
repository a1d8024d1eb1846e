/*
 * Base for facets that are never fixed, since the constructor always passes false, and that report
 * themselves as lexical rather than value facets.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;

abstract class AbstractLexicalFacet extends AbstractTypeFacet {

    public AbstractLexicalFacet(ExpandedName name, SmSchema schema) {
        super(name, false, schema);
    }

    /**
     * A typed value cannot be checked here; every call throws UnsupportedOperationException.
     */
    public boolean isFacetValid(XmlTypedValue item) {
        throw new UnsupportedOperationException();
    }

    public boolean isLexicalFacet() {
        return true;
    }

    public boolean isValueFacet() {
        return false;
    }
}
