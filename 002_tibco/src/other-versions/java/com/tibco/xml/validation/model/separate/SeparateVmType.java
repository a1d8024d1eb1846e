package com.tibco.xml.validation.model.separate;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.common.CollapseWhitespaceProcessor;
import com.tibco.xml.validation.model.common.PreserveWhitespaceProcessor;
import com.tibco.xml.validation.model.common.ReplaceWhitespaceProcessor;
import com.tibco.xml.validation.model.common.WhitespaceProcessor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The separate vm type.
 */
public class SeparateVmType implements VmType {

	/**
	 * Facet validator.
	 */
	private SeparateVmTypeFacetValidator facetValidator;

	/**
	 * Constructor.
	 *
	 * @param type schema type
	 */
	public SeparateVmType(SmType type) {
		// Walks from this type to the root once, so later validation needs no schema lookups.
		WhitespaceProcessor whitespaceProcessor = null;
		List<List<SmTypeFacet>> lexFacetGroups = new LinkedList<List<SmTypeFacet>>();
		List<List<SmTypeFacet>> valFacetGroups = new LinkedList<List<SmTypeFacet>>();
		// Iterate through type, and its ancestors
		while (type != null) {
			// Only the nearest type declaring a whitespace facet decides; whitespace facets
			// further up are never read, so an unknown value there never throws.
			if (whitespaceProcessor == null) {
				whitespaceProcessor = findWhitespaceProcessor(type);
			}
			// Group lexical and value facets of this type
			Iterator<?> facetItr = type.getFacets();
			List<SmTypeFacet> lexFacets = new LinkedList<SmTypeFacet>();
			List<SmTypeFacet> valFacets = new LinkedList<SmTypeFacet>();
			while (facetItr.hasNext()) {
				SmTypeFacet facet = (SmTypeFacet) facetItr.next();
				// A facet that is both lexical and value lands in both groups.
				if (facet.isLexicalFacet()) {
					lexFacets.add(facet);
				}
				if (facet.isValueFacet()) {
					valFacets.add(facet);
				}
			}
			// Types with no such facets add no group, so every group is non-empty and groups run
			// from the derived type to the root.
			if (lexFacets.size() > 0) {
				lexFacetGroups.add(lexFacets);
			}
			if (valFacets.size() > 0) {
				valFacetGroups.add(valFacets);
			}
			type = type.getBaseType();
		}
		// No whitespace facet anywhere in the chain means preserve.
		if (whitespaceProcessor == null) {
			whitespaceProcessor = PreserveWhitespaceProcessor.getInstance();
		}
		facetValidator = new SeparateVmTypeFacetValidator(whitespaceProcessor, 
				toFacetArray(lexFacetGroups), toFacetArray(valFacetGroups));
	}

	/**
	 * Convert a list of list of facets together, to a two-dimensional array.
	 * 
	 * @param facetLists list of lists
	 * @return two-dimensional array
	 */
	SmTypeFacet [][] toFacetArray(List<List<SmTypeFacet>> facetLists) {
		// Keeps list order, so row i is the i-th contributing type level.
		SmTypeFacet [][] validFacets = new SmTypeFacet [facetLists.size()][];
		int index = 0;
		for (Iterator<List<SmTypeFacet>> i = facetLists.iterator(); i.hasNext(); index++) {
			List<?> list = i.next();
			SmTypeFacet [] typedArray = new SmTypeFacet [list.size()];
			int count = 0;
			for (Iterator<?> j = list.iterator(); j.hasNext(); count++) {
				typedArray[count] = (SmTypeFacet) j.next();
			}
			validFacets[index] = typedArray;
		}
		return validFacets;
	}

	/**
	 * @see com.tibco.xml.validation.model.VmType#getFacetValidator()
	 */
	public VmTypeFacetValidator getFacetValidator() {
		return facetValidator;
	}

	/**
	 * Find whitespace processor.
	 * 
	 * @param type for which to find whitespace processor
	 * @return whitespace processor (may be null)
	 * @throws RuntimeException thrown on unknown whitespace facet
	 */
	WhitespaceProcessor findWhitespaceProcessor(SmType type) {
		// Returns null when this type declares no whitespace facet, letting the caller look
		// further up; any value other than preserve, collapse or replace throws.
		SmTypeFacet wsFacet = type.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
		if (wsFacet == null) {
			return null;
		}
		String procType = wsFacet.getStringValue();
		if (procType.equals("preserve")) {
			return PreserveWhitespaceProcessor.getInstance();
		} else if (procType.equals("collapse")) {
			return CollapseWhitespaceProcessor.getInstance();
		} else if (procType.equals("replace")) {
			return ReplaceWhitespaceProcessor.getInstance();
		} else {
			throw new RuntimeException("Unknown whitspace facet type " + procType);
		}
	}
}
