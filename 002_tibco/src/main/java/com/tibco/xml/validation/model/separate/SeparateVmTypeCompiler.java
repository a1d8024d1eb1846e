/*
 * Type compiler producing SeparateVmType, which collects the facets and whitespace processor of
 * the type and its base types once, when it is built.
 */
package com.tibco.xml.validation.model.separate;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeCompiler;

/**
 * Separate vm type compiler.
 */
public class SeparateVmTypeCompiler implements VmTypeCompiler {

	/**
	 * Default constructor.
	 */
	public SeparateVmTypeCompiler() {
		// Empty
	}

	/**
	 * @see com.tibco.xml.validation.model.VmTypeCompiler#compile(com.tibco.xml.schema.SmType)
	 */
	public VmType compile(SmType smType) {
		// Each call builds a fresh instance.
		return new SeparateVmType(smType);
	}
}
