/*
 * Exposes the single NullaryFunctionOtherBase subclass instance created at class load. The empty
 * private constructor adds nothing, so all behaviour comes from that base.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;

final class NullaryFunctionE extends NullaryFunctionOtherBase {
    private static final QmFunction INSTANCE = new NullaryFunctionE();

    public static final QmFunction getInstance() {
        return NullaryFunctionE.INSTANCE;
    }

    
    private NullaryFunctionE() {
    }
}
