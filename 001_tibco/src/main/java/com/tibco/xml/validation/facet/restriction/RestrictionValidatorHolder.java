/*
 * Walks a type and its base types once, sorting each type's facets into lexical and value groups
 * and picking the nearest whitespace facet, then builds a single RestrictionFacetValidator from
 * them. The groups are ordered from the given type outward, and a type with no facets of a kind
 * adds no group for it. Later calls to getValidator return that same prebuilt validator.
 */
package com.tibco.xml.validation.facet.restriction;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.facet.FacetValidator;
import com.tibco.xml.validation.facet.ValidatorHolder;
import com.tibco.xml.validation.facet.whitespace.CollapseWhitespaceNormalizer;
import com.tibco.xml.validation.facet.whitespace.PreserveWhitespaceNormalizer;
import com.tibco.xml.validation.facet.whitespace.ReplaceWhitespaceNormalizer;
import com.tibco.xml.validation.facet.whitespace.WhitespaceNormalizer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RestrictionValidatorHolder implements ValidatorHolder {

	private RestrictionFacetValidator validator;

	/**
	 * Copies a list of facet lists into a jagged array in the same order; for example
	 * [[p1],[p2,p3]] gives rows of lengths 1 and 2.
	 */
	SmTypeFacet[][] toFacetArray(List list) {
		SmTypeFacet[][] result = new SmTypeFacet[list.size()][];
		int i = 0;
		for (Iterator itList = list.iterator(); itList.hasNext();) {
			List facets = (List) itList.next();
			result[i] = new SmTypeFacet[facets.size()];
			int j = 0;
			for (Iterator itFacet = facets.iterator(); itFacet.hasNext();) {
				result[i][j++] = (SmTypeFacet) itFacet.next();
			}
			i++;
		}
		return result;
	}

	public FacetValidator getValidator() {
		return validator;
	}

	WhitespaceNormalizer findWhitespaceNormalizer(SmType smType) {
		WhitespaceNormalizer result = null;
		SmTypeFacet whitespaceFacet = smType.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
		if (whitespaceFacet != null) {
			String nollabels = whitespaceFacet.getStringValue();
			// Only these exact lower-case names are accepted and any other value throws, while a
			// type without the facet returns null so the constructor keeps looking in base types.
			if (nollabels.equals("preserve")) {
				result = PreserveWhitespaceNormalizer.getInstance();
			} else if (nollabels.equals("collapse")) {
				result = CollapseWhitespaceNormalizer.getInstance();
			} else if (nollabels.equals("replace")) {
				result = ReplaceWhitespaceNormalizer.getInstance();
			} else {
				throw new RuntimeException("Unknown whitspace facet type " + nollabels);
			}
		}
		return result;
	}


	public RestrictionValidatorHolder(SmType smType) {
		WhitespaceNormalizer whitespace = null;

		List lLexicalFacets = new LinkedList();
		List lValuesFacets = new LinkedList();
		while (smType != null) {

			// The nearest whitespace facet in the type hierarchy wins.
			if (whitespace == null) {
				whitespace = findWhitespaceNormalizer(smType);
			}

			Iterator itFacets = smType.getFacets();
			List oneLexicalPatterns = new LinkedList();
			List oneValuesPatterns = new LinkedList();
			while (itFacets.hasNext()) {
				SmTypeFacet facet = (SmTypeFacet) itFacets.next();
				// These two tests are independent, so a facet that is both lexical and value lands
				// in both groups.
				if (facet.isLexicalFacet()) {
					oneLexicalPatterns.add(facet);
				}
				if (facet.isValueFacet()) {
					oneValuesPatterns.add(facet);
				}
			}

			// Skipping empty lists keeps every group non-empty, which matters because an empty
			// group would let any value pass the pattern check.
			if (oneLexicalPatterns.size() > 0) {
				lLexicalFacets.add(oneLexicalPatterns);
			}
			if (oneValuesPatterns.size() > 0) {
				lValuesFacets.add(oneValuesPatterns);
			}

			smType = smType.getBaseType();
		}

		if (whitespace == null) {
			// With no whitespace facet anywhere in the hierarchy, values pass through unchanged.
			whitespace = PreserveWhitespaceNormalizer.getInstance();
		}

		validator = new RestrictionFacetValidator(
				whitespace,
				toFacetArray(lLexicalFacets),
				toFacetArray(lValuesFacets));
	}
}
