/*
 * Passes a null context to AtomicXType; being public, the class lets code outside this package
 * build such types.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IType;

/**
 * The atomic type of a schema simple type, with no context and no constant value, as SimpleXTypes
 * builds its constants.
 */
public class SimpleAtomicXType extends AtomicXType {

    public SimpleAtomicXType(IType type) {
        super(null, type);
    }
}
