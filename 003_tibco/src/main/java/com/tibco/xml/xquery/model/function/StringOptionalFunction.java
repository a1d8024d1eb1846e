/*
 * Exposes one shared function-model object, created once at class load, whose base class receives
 * SMDT.STRING followed by SMDT.OPTIONAL_STRING.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringOptionalFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new StringOptionalFunction();

    public static final QmFunction getInstance() {
        return StringOptionalFunction.INSTANCE;
    }

    
    private StringOptionalFunction() {
        super(SMDT.STRING, SMDT.OPTIONAL_STRING);
    }
}
