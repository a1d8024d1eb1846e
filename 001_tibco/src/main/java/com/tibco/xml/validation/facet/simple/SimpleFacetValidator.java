/*
 * Validates a type's facets by walking the type and its base types on every call, without
 * collecting anything up front. Whitespace follows the nearest whitespace facet, each level's
 * patterns must be satisfied in turn, and every value facet on every level must accept the typed
 * value. Each call therefore costs time in proportion to hierarchy depth and facet count.
 */
package com.tibco.xml.validation.facet.simple;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.validation.facet.FacetValidator;
import com.tibco.xml.validation.facet.FacetValueException;
import com.tibco.xml.validation.facet.PatternException;
import com.tibco.xml.validation.facet.whitespace.WhitespaceMode;

import java.util.Iterator;

public class SimpleFacetValidator implements FacetValidator {

	private SmType type;

	/**
	 * Applies the nearest whitespace facet found on the type or its base types.
	 */
	public String normalize(String value) {
		return applyWhitespace(type, value);
	}

	private String applyWhitespace(SmType pType, String presValue) {
		SmTypeFacet whitespaceFacet = pType.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
		if (whitespaceFacet == null) {
			SmType baseType = pType.getBaseType();
			while (baseType != null && whitespaceFacet == null) {
				whitespaceFacet = baseType.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
				baseType = baseType.getBaseType();
			}
		}
		// No whitespace facet on any level means the value is returned unchanged, as with
		// preserve.
		if (whitespaceFacet == null) {
			return presValue;
		}
		return WhitespaceMode.applyWhitespace(whitespaceFacet.getStringValue(), presValue);
	}


	public void validatePattern(String value) throws PatternException {
		checkPatternFacets(type, value);
	}

	// Within one type, any matching pattern is enough; lexical facets other than patterns are not expected.
	private void checkPatternFacets(SmType pType, String presValue) throws PatternException {
		boolean pattern = false;
		boolean patternMatches = false;
		Iterator itFacets = pType.getFacets();
		SmTypeFacet facet = null;
		while (itFacets.hasNext() && (!patternMatches)) {
			facet = (SmTypeFacet) itFacets.next();
			// Facets of other classes are ignored by the pattern check.
			if (facet instanceof SmTypeFacetCompiled) {
				SmTypeFacetCompiled facetCompiled = (SmTypeFacetCompiled)facet;
				if (facetCompiled.isLexicalFacet() == false) {
					continue;
				}
				if (facetCompiled.isFacetValid(presValue)) {
					if (facetCompiled.getName().equals(SmTypeFacet.FACET_PATTERN_NAME)) {
						patternMatches = true;
					} else {
						// A lexical facet other than a pattern aborts with a RuntimeException
						// naming it, whether or not it accepted the value.
						throw new RuntimeException(facetCompiled.getExpandedName().toString());
					}
				} else {
					if (facetCompiled.getName().equals(SmTypeFacet.FACET_PATTERN_NAME)) {
						pattern = true;
					} else {
						throw new RuntimeException(facetCompiled.getExpandedName().toString());
					}
				}
			}
		}

		// Example: patterns "a+" and "b+" with value "bb": "a+" fails and sets pattern, "b+"
		// matches and ends the loop, so nothing is thrown. With value "cc" both fail and the
		// exception names only the last facet read.
		if (pattern && (!patternMatches)) {
			throw new PatternException(new SmTypeFacet[] {facet}, presValue);
		}

		SmType baseType = pType.getBaseType();
		if(baseType != null)
		{
			checkPatternFacets(baseType, presValue);
		}
	}



	public void validateValue(XmlTypedValue value) throws FacetValueException {
		checkValueFacets(type, value);
	}

	private void checkValueFacets(SmType smType, XmlTypedValue typedValue) throws FacetValueException {

		Iterator itFacets = smType.getFacets();

		while (itFacets.hasNext()) {
			// Every facet of every type in the chain must be SmTypeFacetCompiled here, or this
			// cast throws ClassCastException.
			SmTypeFacetCompiled facet = (SmTypeFacetCompiled) itFacets.next();
			if (facet.isValueFacet()) {
				if (!facet.isFacetValid(typedValue)) {
					throw new FacetValueException(facet, typedValue);
				}
			}
		}

		SmType baseType = smType.getBaseType();
		if(baseType != null)
		{
			checkValueFacets(baseType, typedValue);
		}
	}

	public SimpleFacetValidator(SmType smType) {
		type = smType;
	}
}
