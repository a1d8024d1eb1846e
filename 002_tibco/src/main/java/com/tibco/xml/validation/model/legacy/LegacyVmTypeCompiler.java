/*
 * Type compiler that wraps each schema type in a new LegacyVmType, whose facet validator rereads
 * the facets of the type and its base types on every validation call.
 */
package com.tibco.xml.validation.model.legacy;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeCompiler;

/**
 * Legacy vm type compiler.
 */
public class LegacyVmTypeCompiler implements VmTypeCompiler {

	/**
	 * Default constructor.
	 */
	public LegacyVmTypeCompiler() {
		// Empty
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeCompiler#compile(com.tibco.xml.schema.SmType)
	 */
	public VmType compile(SmType smType) {
		return new LegacyVmType(smType);
	}
}
