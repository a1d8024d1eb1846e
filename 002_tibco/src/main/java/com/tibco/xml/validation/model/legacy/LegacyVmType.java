package com.tibco.xml.validation.model.legacy;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeFacetValidator;

/**
 * A legacy validation model type.
 */
public class LegacyVmType implements VmType {

	/**
	 * The type, used to perform validation.
	 */
	private SmType type;

	/**
	 * Facet validator.
	 */
	private LegacyVmTypeFacetValidator facetValidator;

	/**
	 * Constructor.
	 *
	 * @param type schema type
	 */
	public LegacyVmType(SmType type) {
		this.type = type;
		// The validator holds the same type and walks its facets and base types on each call;
		// nothing is precomputed here.
		facetValidator = new LegacyVmTypeFacetValidator(type);
	}

	/**
	 * @see com.tibco.xml.validation.model.VmType#getFacetValidator()
	 */
	public VmTypeFacetValidator getFacetValidator() {
		return facetValidator;
	}
}
