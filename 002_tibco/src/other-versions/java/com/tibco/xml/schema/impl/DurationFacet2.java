/*
 * Holds an xs:duration as a type facet. The duration itself is the typed value, and its string
 * form serves as both the value and the string value. The facet reports itself as neither a
 * lexical facet nor a value facet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * A type facet whose value is an xs:duration.
 */
class DurationFacet2 extends AbstractTypeFacet {

    /**
     * The duration given at construction. getTypedValue returns this same object.
     */
    private final XsDuration duration;

    /**
     * Just saves the duration value.
     */
    public DurationFacet2(final ExpandedName name,final  XsDuration lexicalValue, final boolean fixed, final SmSchema schema) {
        super(name, fixed, schema);
        this.duration=lexicalValue;
    }

    /**
     * Get the string value of this facet.
     */
    public String getValue() {
        // getValue and getStringValue both format through castAsString, so they always return the
        // same text.
        return duration.castAsString();
    }

    public String getStringValue() {
        return duration.castAsString();
    }

    public XmlTypedValue getTypedValue() {
        return duration;
    }

    public boolean isFacetValid( final String lexical) {
        throw new RuntimeException();
    }

    public boolean isFacetValid(final XmlTypedValue value) {
        throw new RuntimeException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return false;
    }

    public boolean isValidRestriction( final SmTypeFacet value) {
        throw new UnsupportedOperationException("TODO");
    }
}
