/*
 * Implements a pattern facet. It keeps the pattern text for display and a compiled RegExPattern
 * for matching, and validates lexical forms by delegating to that pattern. Every restriction is
 * accepted.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.RegExPattern;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Implementation of the <code>pattern</code> facet.
 *
 */
class PatternFacet
    extends LexicalFacet {

    private final String value;

    /**
     * May be null. InvalidPatternFacet passes null here and overrides isFacetValid, so this
     * pattern is never consulted for it.
     */
    private final RegExPattern pattern;

    /**
     * Construct a <code>PatternFacet</code>.
     */
    public PatternFacet(ExpandedName name,
                        String value,
                        RegExPattern pattern,
                        SmSchema schema) {
        super(name, schema);
        this.value = value;
        this.pattern = pattern;
    }

    public String getValue() {
        return value;
    }

    public String getStringValue() {
        return value;
    }

    public XmlTypedValue getTypedValue() {
        // Builds a new untyped atomic value from the stored text on each call.
        return new XmlUntypedAtomicValue(value);
    }

    public boolean isFacetValid(String test) {
        // Checks the raw lexical string rather than a parsed value.
        return pattern.matches(test);
    }

    public boolean isValidRestriction(SmTypeFacet rval) {
        return true;
    }

    public String getIdentifier() {
        return "Pattern facet";
    }

}
