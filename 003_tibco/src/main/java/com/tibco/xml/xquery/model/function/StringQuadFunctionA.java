/*
 * Exposes one shared function-model object, built at class load behind a private constructor,
 * whose base class receives SMDT.STRING in all four type slots.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringQuadFunctionA extends AbstractQmFunction {

    private static final QmFunction INSTANCE = new StringQuadFunctionA();

    public static final QmFunction getInstance() {
        return INSTANCE;
    }

    private StringQuadFunctionA() {
        super(SMDT.STRING, SMDT.STRING,
                SMDT.STRING, SMDT.STRING);
    }
}
