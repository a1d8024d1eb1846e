/*
 * Exposes one shared function-model object whose base class receives SMDT.STRING three times. The
 * constructor is private, so getInstance is the only way to reach it.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class CompareStringsFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new CompareStringsFunction();

    public static final QmFunction getInstance() {
        return CompareStringsFunction.INSTANCE;
    }

    
    private CompareStringsFunction() {
        super(SMDT.STRING, SMDT.STRING,
                SMDT.STRING);
    }
}
