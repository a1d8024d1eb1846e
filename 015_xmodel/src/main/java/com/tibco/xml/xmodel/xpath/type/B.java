package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IType;

/**
 * The atomic type of a schema simple type, with no context and no constant value, as SimpleXTypes
 * builds its constants.
 */
public class B extends AtomicXType {

    public B(IType type) {
        super(null, type);
    }
}
