/*
 * Exposes one shared SingleTypeFunctionBase subclass instance, created at class load, that passes
 * only SMDT.STRING to its base constructor.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringUnaryFunctionC extends SingleTypeFunctionBase {
    private static final QmFunction INSTANCE = new StringUnaryFunctionC();

    public static final QmFunction getInstance() {
        return StringUnaryFunctionC.INSTANCE;
    }

    
    private StringUnaryFunctionC() {
        super(SMDT.STRING);
    }
}
