/*
 * Exposes one shared function-model object whose base class receives SMDT.STRING in all three type
 * slots, the same list CompareStringsFunction passes.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class ConcatThreeFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new ConcatThreeFunction();

    public static final QmFunction getInstance() {
        return ConcatThreeFunction.INSTANCE;
    }

    
    private ConcatThreeFunction() {
        super(SMDT.STRING, SMDT.STRING,
                SMDT.STRING);
    }
}
