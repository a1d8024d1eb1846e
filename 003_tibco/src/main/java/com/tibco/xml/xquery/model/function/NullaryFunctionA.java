/*
 * Exposes the single NullaryFunctionBase subclass instance created at class load. The empty
 * private constructor adds nothing, so all behaviour comes from that base.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;

final class NullaryFunctionA extends NullaryFunctionBase {
    private static final QmFunction INSTANCE = new NullaryFunctionA();

    public static final QmFunction getInstance() {
        return NullaryFunctionA.INSTANCE;
    }

    
    private NullaryFunctionA() {
    }
}
