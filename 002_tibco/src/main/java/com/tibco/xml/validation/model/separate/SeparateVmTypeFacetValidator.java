package com.tibco.xml.validation.model.separate;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.VmValueException;
import com.tibco.xml.validation.model.common.PreserveWhitespaceProcessor;
import com.tibco.xml.validation.model.common.WhitespaceProcessor;

/**
 * Separate validator.
 */
public class SeparateVmTypeFacetValidator implements VmTypeFacetValidator {

	/**
	 * The arrays hold one row per type level, derived type first; rows built by SeparateVmType are
	 * never empty.
	 */
	private final WhitespaceProcessor whitespaceProcessor;

	private final SmTypeFacet [][] lexicalFacets;

	private final SmTypeFacet [][] valueFacets;

	/**
	 * Constructor.
	 *
	 * @param whitespaceProcessor string whitespace processor
	 * @param lexicalFacets lexical facets
	 * @param valueFacets value facets
	 */
	public SeparateVmTypeFacetValidator(WhitespaceProcessor whitespaceProcessor, 
										SmTypeFacet [][] lexicalFacets, 
										SmTypeFacet [][] valueFacets) {
		this.whitespaceProcessor = whitespaceProcessor;
		this.lexicalFacets = lexicalFacets;
		this.valueFacets = valueFacets;
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#applyWhitespaceFacet(String)
	 */
	public String applyWhitespaceFacet(String lexicalSeq) {
		return whitespaceProcessor.process(lexicalSeq);
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#applyLexicalSpaceFacets(String)
	 */
	public void applyLexicalSpaceFacets(String lexicalSeq) throws VmLexicalException {
		// A value must pass every row, and within a row one accepting facet is enough. The
		// exception reports the whole row, not only the last facet.
		int arrayLength = lexicalFacets.length;
		for (int i = 0; i < arrayLength; i++) {
			SmTypeFacet [] facets = lexicalFacets[i];
			SmTypeFacet invalidFacet = findInvalidFacet(lexicalSeq, facets);
			if (invalidFacet != null) {
				throw new VmLexicalException(facets, lexicalSeq);
			}
		}
	}

	/**
	 * Check the supplied string against a set of facets. The check succeeds as soon
	 * as one facet accepts the supplied value. If none of the facets accept it,
	 * the last facet is returned, for error reporting purposes.
	 * 
	 * @param lexicalSeq string to check
	 * @param facets facets to check against
	 * @return last facet checked when none accepts the value, or null when the value is valid
	 */
	SmTypeFacet findInvalidFacet(String lexicalSeq, SmTypeFacet [] facets) {
		// An empty array returns null, so it counts as valid.
		SmTypeFacet invalidFacet = null;
		for (int i = 0, arrayCount = facets.length; i < arrayCount; i++) {
			invalidFacet = facets[i];
			if (invalidFacet.isFacetValid(lexicalSeq)) {
				return null; // Found a valid facet, we're done!
			}
		}
		return invalidFacet; // Must be invalid - Return the last invalid facet found
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#applyValueSpaceFacets(XmlTypedValue)
	 */
	public void applyValueSpaceFacets(XmlTypedValue value) throws VmValueException {
		// Unlike lexical facets, value facets are ANDed: each must accept the value, and the first
		// rejection throws.
		for (int i = 0, arrayCount = valueFacets.length; i < arrayCount; i++) {
			SmTypeFacet [] facets = valueFacets[i];
			for (int j = 0, facetArrayCount = facets.length; j < facetArrayCount; j++) {
				SmTypeFacet facet = facets[j];
				if (! facet.isFacetValid(value)) {
					throw new VmValueException(facet, value);
				}
			}
		}
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#hasWhitespaceFacet()
	 */
	public boolean hasWhitespaceFacet() {
		// False for preserve, whether declared explicitly or used as the default, since both are
		// the same processor class.
		return ! (whitespaceProcessor instanceof PreserveWhitespaceProcessor);
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#hasLexicalSpaceFacets()
	 */
	public boolean hasLexicalSpaceFacets() {
		// False only when no type in the chain has a lexical facet.
		if (lexicalFacets.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#hasValueSpaceFacets()
	 */
	public boolean hasValueSpaceFacets() {
		if (valueFacets.length > 0) {
			return true;
		}
		return false;
	}
}
