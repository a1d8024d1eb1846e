/*
 * Exposes the single NullaryFunctionOtherBase subclass instance created at class load. The empty
 * private constructor adds nothing, so all behaviour comes from that base.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;

final class NullaryFunctionF extends NullaryFunctionOtherBase {
    private static final QmFunction INSTANCE = new NullaryFunctionF();

    public static final QmFunction getInstance() {
        return NullaryFunctionF.INSTANCE;
    }

    
    private NullaryFunctionF() {
    }
}
