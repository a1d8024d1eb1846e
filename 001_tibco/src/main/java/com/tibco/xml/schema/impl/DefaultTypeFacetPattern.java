/*
 * Holds a pattern facet as both its source text and a compiled regular expression. The text is
 * what getValue, getStringValue and getTypedValue expose, while lexical validation runs the
 * compiled expression.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.regexpr.RegExpr2;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DefaultTypeFacetPattern extends AbstractTypeFacetLexicalSpace {
	private final String pattern;
	/**
	 * Only isFacetValid reads it. DefaultTypeFacetPatternNoop passes null here and overrides both
	 * checks.
	 */
	private final RegExpr2 regex;

	public String getValue() {
		return pattern;
	}


	public String getStringValue() {
		return pattern;
	}

	public XmlTypedValue getTypedValue() {
		return new XmlUntypedAtomicValue(pattern);
	}

	public boolean isFacetValid(String lexicalForm) {
		// The lexical text itself is tested, not a typed value.
		return regex.matches(lexicalForm);
	}

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isValidRestriction(com.tibco.xml.schema.SmTypeFacet)
	 */
	public boolean isValidRestriction(SmTypeFacet f) {
		// Any restriction is accepted, so a derived pattern is never rejected against its parent.
		return true;
	}
	public String getIdentifier() {
		return "Pattern facet";
	}

	public DefaultTypeFacetPattern(ExpandedName facetName, String pattern, RegExpr2 regex, SmSchema schema) {
		super(facetName, schema);
		this.pattern = pattern;
		this.regex = regex;
	}

}
