/*
 * Exposes one shared function-model object, created once at class load, whose base class receives
 * SMDT.INTEGER followed by SMDT.OPTIONAL_STRING.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringLengthFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new StringLengthFunction();

    public static final QmFunction getInstance() {
        return StringLengthFunction.INSTANCE;
    }

    
    private StringLengthFunction() {
        super(SMDT.INTEGER, SMDT.OPTIONAL_STRING);
    }
}
