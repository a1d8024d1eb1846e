package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.schema.IType;

/**
 * A text node whose value has the given simple type.
 */
class O0oO extends TextXType {

    O0oO(XTypeContext context, IType type) {
        super(context, type);
    }
}
