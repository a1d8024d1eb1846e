/*
 * Builds a VmType, and with it a facet validator, from a schema type.
 */
package com.tibco.xml.validation.model;

import com.tibco.xml.schema.SmType;

public interface VmTypeCompiler
{
    public VmType compile(SmType type);
}
