package com.tibco.xml.validation.model.separate;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeCompiler;

/**
 * "Compiles" facet validation logic for this model type into a representation specific to facet model.
 */
public class SeparateVmTypeCompiler implements VmTypeCompiler {

    /**
     * Builds a new SeparateVmType on every call. Nothing is cached here, so each call walks the
     * base type chain again.
     */
    public VmType compile(SmType smType) {
        return new SeparateVmType(smType);
    }

}
