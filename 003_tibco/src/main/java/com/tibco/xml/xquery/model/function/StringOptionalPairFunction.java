/*
 * Exposes one shared function-model object with the same two-type list as StringOptionalFunction:
 * SMDT.STRING, then SMDT.OPTIONAL_STRING.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringOptionalPairFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new StringOptionalPairFunction();

    public static final QmFunction getInstance() {
        return StringOptionalPairFunction.INSTANCE;
    }

    
    private StringOptionalPairFunction() {
        super(SMDT.STRING, SMDT.OPTIONAL_STRING);
    }
}
