package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.RegExPattern;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * This represents the "pattern" facet of a type.
 */
class PatternFacet extends AbstractLexicalFacet {
    /**
     * The text and the compiled pattern are stored separately. The text serves string and typed
     * forms; only the compiled pattern is used for matching.
     */
    private final String value;
    private final RegExPattern regexPattern;

    public PatternFacet(final ExpandedName name, final String facetValue, final RegExPattern expr, final SmSchema schema) {
        super(name, schema);
        this.value=facetValue;
        this.regexPattern = expr;
    }

    public String getValue() {
        return value;
    }
    
    /**
     * Get a string value; for a pattern this is the pattern text itself.
     */
    public String getStringValue() {
        return value;
    }

    public XmlTypedValue getTypedValue() {
        // The typed form is untyped: the raw pattern text.
        return new XmlUntypedAtomicValue(value);
    }

  public boolean isFacetValid(final String lexical) {
    // Matching applies to the lexical form, not to a typed value.
    return regexPattern.matches((lexical));
	}

	public boolean isValidRestriction( final SmTypeFacet value) {
		// Every pattern is accepted as a restriction; patterns are never compared.
		return true;
	}

	/**
	 * Get an identifier for error messages in cases a component is required.
	 */
	@Override
	public String getIdentifier() {
		return "Pattern facet";
	}
}
