package com.tibco.xml.validation.model.legacy;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.VmValueException;
import com.tibco.xml.validation.model.common.WhitespaceFacet;

import java.util.Iterator;

/**
 * Applies facets by walking the schema type and its base types on every call, instead of
 * precomputing facet groups.
 */
public class LegacyVmTypeFacetValidator implements VmTypeFacetValidator {

	/**
	 * The type, used to apply facets.
	 */
	private SmType type;

	/**
	 * Constructor.
	 *
	 * @param type schema representation of the type
	 */
	public LegacyVmTypeFacetValidator(SmType type) {
		this.type = type;
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#applyWhitespaceFacet(String)
	 */
	public String applyWhitespaceFacet(String lexicalSeq) {
		// Normalize white space
		lexicalSeq = normalizeWhitespace(type, lexicalSeq);
		return lexicalSeq;
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#applyLexicalSpaceFacets(String)
	 */
	public void applyLexicalSpaceFacets(String lexicalSeq) throws VmLexicalException {
		validateLexicalFacets(type, lexicalSeq);
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeFacetValidator#applyValueSpaceFacets(XmlTypedValue)
	 */
	public void applyValueSpaceFacets(XmlTypedValue value) throws VmValueException {
		validateValueFacets(type, value);
	}

	/**
	 * Normalize whitespace, as specified by any whitespace facet, defined either directly by
	 * the specified type, or one of its ancestors.
	 * 
	 * @param type type to normalize value against
	 * @param lexicalSeq lexical space value
	 * @return a new string, modified as necessary
	 */
	private String normalizeWhitespace(SmType type, String lexicalSeq) {
		// The nearest whitespace facet wins: the type's own, then each base type in turn up to the
		// root. With none found, the value is returned unchanged.
		SmTypeFacet wsFacet = type.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
		if (wsFacet == null) {
			SmType parent = type.getBaseType();
			while ((parent != null) && (wsFacet == null)) {
				wsFacet = parent.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
				parent = parent.getBaseType();
			}
		}
		return (wsFacet == null) ? lexicalSeq : WhitespaceFacet.normalizeWhiteSpace(wsFacet
				.getStringValue(), lexicalSeq);
	}

	/**
	 * Check the lexical form of a value against all lexical facets defined by the type,
	 * and any of its ancestors.
	 * 
	 * @param type type to validate value against
	 * @param lexicalSeq lexical space value
	 * @throws VmLexicalException thrown if the value is invalid, according to any
	 *         of the available lexical space facets.
	 */
	private void validateLexicalFacets(SmType type, String lexicalSeq) throws VmLexicalException {

		/**
		 * Respect multiple patterns as:
		 * ((p1=true)? true: p2) OR ((p2=true)? true: p1) OR ... ((pn=true)? true: p1)
		 */
		boolean invalidPattern = false;
		// Set once a pattern accepts the value; it ends the loop, so later facets of this type are
		// not examined.
		boolean validPattern = false;
		SmTypeFacet facet = null; // Last facet examined, reported on failure
		Iterator<?> itr = type.getFacets();
		while (itr.hasNext() && (! validPattern)) {
			facet = (SmTypeFacet) itr.next();
			if (facet instanceof SmTypeFacetCompiled) {
				SmTypeFacetCompiled compiledFacet = (SmTypeFacetCompiled) facet;
				if (compiledFacet.isLexicalFacet()) {
					if (! compiledFacet.isFacetValid(lexicalSeq)) {
						if (compiledFacet.getName().equals(SmTypeFacet.FACET_PATTERN_NAME)) {
							invalidPattern = true;
						} else {
							throw new RuntimeException(compiledFacet.getExpandedName()
									.toString());
						}
					} else if (compiledFacet.getName().equals(SmTypeFacet.FACET_PATTERN_NAME)) {
						validPattern = true;
					} else {
						throw new RuntimeException(compiledFacet.getExpandedName().toString());
					}
				}
			}
		}
		// Patterns at one level are ORed: the check fails only if some pattern rejected the value
		// and none accepted it. The facet reported is the last one examined.
		if (invalidPattern && (! validPattern)) {
			// No valid patterns found - throw an exception
			throw new VmLexicalException(new SmTypeFacet[] {facet}, lexicalSeq);
		}
		// Ancestors are checked after this type, each level's patterns on their own, so a value
		// must satisfy one pattern at every level that has any.
		SmType parent = type.getBaseType();
		if (parent != null) {
			validateLexicalFacets(parent, lexicalSeq);
		}
	}

	/**
	 * Check the value of a value against all value facets defined by the type,
	 * and any of its ancestors.
	 * 
	 * @param type type to validate value against
	 * @param value value space value
	 * @throws VmValueException thrown if the value is invalid, according to any
	 *         of the available value space facets.
	 */
	private void validateValueFacets(SmType type, XmlTypedValue value) throws VmValueException {
		// Every value facet of this type must accept the value, and the first rejection throws.
		// Ancestors follow through recursion, derived type first.
		Iterator<?> itr = type.getFacets();
		while (itr.hasNext()) {
			SmTypeFacetCompiled compiledFacet = (SmTypeFacetCompiled) itr.next();
			if (compiledFacet.isValueFacet()) {
				if (! compiledFacet.isFacetValid(value)) {
					throw new VmValueException(compiledFacet, value);
				}
			}
		}
		SmType parent = type.getBaseType();
		if (parent != null) {
			validateValueFacets(parent, value);
		}
	}
}
