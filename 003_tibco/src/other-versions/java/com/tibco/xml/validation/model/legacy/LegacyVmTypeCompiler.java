/*
 * Compiles each schema type into a new LegacyVmType, so each call creates a fresh wrapper and a
 * fresh validator.
 */
package com.tibco.xml.validation.model.legacy;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeCompiler;

public class LegacyVmTypeCompiler implements VmTypeCompiler
{
    public VmType compile(SmType type)
    {
        return new LegacyVmType(type);
    }
}
