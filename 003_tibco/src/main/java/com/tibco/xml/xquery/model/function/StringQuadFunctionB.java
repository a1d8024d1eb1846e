/*
 * Exposes one shared function-model object, built at class load behind a private constructor,
 * whose base class receives SMDT.STRING in all four type slots.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringQuadFunctionB extends AbstractQmFunction {

    private static final QmFunction INSTANCE = new StringQuadFunctionB();

    public static final QmFunction getInstance() {
        return INSTANCE;
    }

    private StringQuadFunctionB() {
        super(SMDT.STRING, SMDT.STRING,
                SMDT.STRING, SMDT.STRING);
    }
}
