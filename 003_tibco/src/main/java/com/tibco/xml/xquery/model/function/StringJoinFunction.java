/*
 * Exposes one shared function-model object, built at class load, whose base class receives
 * SMDT.STRING, then SMDT.REPEATING_STRING and a final SMDT.STRING.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class StringJoinFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new StringJoinFunction();

    public static final QmFunction getInstance() {
        return StringJoinFunction.INSTANCE;
    }

    
    private StringJoinFunction() {
        super(SMDT.STRING,
                SMDT.REPEATING_STRING, SMDT.STRING);
    }
}
