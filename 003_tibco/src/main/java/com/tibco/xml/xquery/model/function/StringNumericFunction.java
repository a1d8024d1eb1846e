/*
 * Exposes one shared function-model object, created once at class load, whose base class receives
 * SMDT.STRING followed by two SMDT.DOUBLE types.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringNumericFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new StringNumericFunction();

    public static final QmFunction getInstance() {
        return StringNumericFunction.INSTANCE;
    }

    
    private StringNumericFunction() {
        super(SMDT.STRING, SMDT.DOUBLE, SMDT.DOUBLE);
    }
}
