/*
 * Turns a schema type into a VmSimpleType that validates strings and values.
 */
package com.tibco.xml.validation.model;

import com.tibco.xml.schema.SmType;

public interface VmSimpleTypeCompiler
{
    public VmSimpleType compile(SmType type);
}
