/*
 * Validates values against facets collected ahead of time into groups, one group per type in a
 * hierarchy, with a fixed whitespace normalizer. Patterns are checked with OR inside a group and
 * AND across groups, while every value facet must accept the typed value. The arrays are kept as
 * passed, so callers must not change them after construction.
 */
package com.tibco.xml.validation.facet.restriction;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.facet.FacetValidator;
import com.tibco.xml.validation.facet.FacetValueException;
import com.tibco.xml.validation.facet.PatternException;
import com.tibco.xml.validation.facet.whitespace.PreserveWhitespaceNormalizer;
import com.tibco.xml.validation.facet.whitespace.WhitespaceNormalizer;

public class RestrictionFacetValidator implements FacetValidator {

	private final WhitespaceNormalizer whitespace;
	private final SmTypeFacet[][] lexicalFacets;
	private final SmTypeFacet[][] valueFacets;

	public String normalize(String value) {
		return whitespace.normalize(value);
	}

	public void validatePattern(String value) throws PatternException {
		for (int i = 0, len = lexicalFacets.length; i < len; i++) {
			SmTypeFacet[] patternsArray = lexicalFacets[i];
			SmTypeFacet violatedFacet = findViolatedFacet(value, patternsArray);
			if (violatedFacet != null) {
				// The whole group goes into the exception, so its message lists every alternative
				// pattern, not only the last one tried.
				throw new PatternException(patternsArray, value);
			}
		}
	}

	// Returns null if any facet of the group accepts the value, else the last facet tried.
	SmTypeFacet findViolatedFacet(String value, SmTypeFacet[] facets) {
		// An empty group leaves fail null, so it counts as accepted.
		SmTypeFacet fail = null;
		for (int i = 0, len = facets.length; i < len; i++) {
			fail = facets[i];
			if (fail.isFacetValid(value)) {
				return null;
			}
		}
		return fail;
	}

	public void validateValue(XmlTypedValue value) throws FacetValueException {
		for (int i = 0, len = valueFacets.length; i < len; i++) {
			SmTypeFacet[] facets = valueFacets[i];
			for (SmTypeFacet facet : facets) {
				// Any single failing facet ends the check; the first in group order, nearest type
				// first when built by the holder, is the one reported.
				if (!facet.isFacetValid(value)) {
					throw new FacetValueException(facet, value);
				}
			}
		}
	}

	public boolean changesWhitespace() {
		return !(whitespace instanceof PreserveWhitespaceNormalizer);
	}

	public boolean hasLexicalFacets() {
		return lexicalFacets.length > 0;
	}

	public boolean hasValueFacets() {
		return valueFacets.length > 0;
	}

	public RestrictionFacetValidator(
			final WhitespaceNormalizer whitespace,
			final SmTypeFacet[][] pLexicalFacets,
			final SmTypeFacet[][] pValuesFacets) {
		this.whitespace = whitespace;
		this.lexicalFacets = pLexicalFacets;
		this.valueFacets = pValuesFacets;
	}
}
