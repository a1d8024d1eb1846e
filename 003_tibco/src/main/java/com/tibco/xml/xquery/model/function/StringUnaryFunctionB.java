/*
 * Exposes one shared SingleTypeFunctionBase subclass instance, created at class load, that passes
 * only SMDT.STRING to its base constructor.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringUnaryFunctionB extends SingleTypeFunctionBase {
    private static final QmFunction INSTANCE = new StringUnaryFunctionB();

    public static final QmFunction getInstance() {
        return StringUnaryFunctionB.INSTANCE;
    }

    
    private StringUnaryFunctionB() {
        super(SMDT.STRING);
    }
}
