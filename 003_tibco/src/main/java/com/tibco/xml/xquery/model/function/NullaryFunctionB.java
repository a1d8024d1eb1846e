/*
 * Exposes the single NullaryFunctionBase subclass instance created at class load. The empty
 * private constructor adds nothing, so all behaviour comes from that base.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;

final class NullaryFunctionB extends NullaryFunctionBase {
    private static final QmFunction INSTANCE = new NullaryFunctionB();

    public static final QmFunction getInstance() {
        return NullaryFunctionB.INSTANCE;
    }

    
    private NullaryFunctionB() {
    }
}
