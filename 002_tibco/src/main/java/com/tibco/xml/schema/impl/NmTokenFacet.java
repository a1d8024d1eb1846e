/*
 * Facet holding a single NMTOKEN value. The token is its typed value, and through castAsString it
 * is also both its plain value and its string value. Like the duration facet, it reports itself as
 * neither a lexical nor a value facet.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class NmTokenFacet extends AbstractTypeFacet {

    private final XsNmToken nmToken;

    public NmTokenFacet(ExpandedName facetName, XsNmToken nmToken,
            boolean fixed, SmSchema schema) {
        super(facetName, fixed, schema);
        this.nmToken = nmToken;

    }

    public String getValue() {
        return nmToken.castAsString();
    }

    public String getStringValue() {
        return nmToken.castAsString();
    }

    /**
     * Returns the stored token instance itself, so callers see this facet's own object.
     */
    public XmlTypedValue getTypedValue() {
        return nmToken;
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
