/*
 * Exposes one shared function-model object, created at class load, whose base class receives
 * SMDT.REPEATING_NODE followed by a single SMDT.NODE.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class NodeSequenceFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new NodeSequenceFunction();

    public static final QmFunction getInstance() {
        return NodeSequenceFunction.INSTANCE;
    }

    
    private NodeSequenceFunction() {
        super(SMDT.REPEATING_NODE, SMDT.NODE);
    }
}
