/*
 * Wraps an XsDuration as a schema facet value. Both string accessors render it with castAsString,
 * and the typed accessor hands back the stored object itself. Both flags report that it is neither
 * a lexical nor a value facet, and either validation overload throws on any call.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Facet holding a duration value.
 *
 */
class DurationFacet2
    extends TypeFacet {

    /**
     * Set once in the constructor and read by every accessor, so a null here makes getValue,
     * getStringValue and callers of getTypedValue fail.
     */
    private final XsDuration duration;

    /**
     * Construct a <code>DurationFacet2</code>.
     */
    public DurationFacet2(ExpandedName name,
                          XsDuration duration,
                          boolean fixed,
                          SmSchema schema) {
        super(name, fixed, schema);
        this.duration = duration;
    }

    public String getValue() {
        return duration.castAsString();
    }

    public String getStringValue() {
        return duration.castAsString();
    }

    public XmlTypedValue getTypedValue() {
        return duration;
    }

    /**
     * isLexicalFacet and isValueFacet both report false, yet any call to either overload still
     * throws an unchecked exception with no message.
     */
    public boolean isFacetValid(String test) {
        // should never come here - not a lexical facet
        throw new RuntimeException();
    }

    public boolean isFacetValid(XmlTypedValue X) {
        // should never come here - not a value facet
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
