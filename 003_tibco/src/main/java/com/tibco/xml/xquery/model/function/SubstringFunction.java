/*
 * Exposes one shared function-model object, built at class load behind a private constructor,
 * whose base class receives SMDT.STRING, SMDT.OPTIONAL_STRING and SMDT.INTEGER.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class SubstringFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new SubstringFunction();

    public static final QmFunction getInstance() {
        return SubstringFunction.INSTANCE;
    }

    
    private SubstringFunction() {
        super(SMDT.STRING, SMDT.OPTIONAL_STRING,
                SMDT.INTEGER);
    }
}
