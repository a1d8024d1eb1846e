/*
 * Exposes one shared function-model object, built at class load behind a private constructor,
 * whose base class receives SMDT.BOOLEAN followed by two SMDT.STRING types.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class BooleanStringPairFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new BooleanStringPairFunction();

    public static final QmFunction getInstance() {
        return BooleanStringPairFunction.INSTANCE;
    }

    
    private BooleanStringPairFunction() {
        super(SMDT.BOOLEAN,
                SMDT.STRING, SMDT.STRING);
    }
}
