/*
 * Facet holding a single duration. The duration is its typed value, and through castAsString it is
 * also both its plain value and its string value. The facet reports itself as neither a lexical
 * nor a value facet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DurationFacet extends AbstractTypeFacet {

    private final XsDuration duration;

    public DurationFacet(ExpandedName facetName, XsDuration duration,
            boolean fixed, SmSchema schema) {
        super(facetName, fixed, schema);
        this.duration = duration;
    }

    /**
     * getValue and getStringValue return the same text, and both build it from the stored duration
     * on each call.
     */
    public String getValue() {
        return duration.castAsString();
    }

    public String getStringValue() {
        return duration.castAsString();
    }

    /**
     * Returns the stored duration instance itself, so callers share it with this facet.
     */
    public XmlTypedValue getTypedValue() {
        return duration;
    }

    public boolean isFacetValid(String str) {
        throw new RuntimeException();
    }

    public boolean isFacetValid(XmlTypedValue item) {
        throw new RuntimeException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return false;
    }

    public boolean isValidRestriction(SmTypeFacet facet) {
        throw new UnsupportedOperationException("TODO");
    }
}
