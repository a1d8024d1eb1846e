/*
 * Exposes a shared function-model object typed SMDT.REPEATING_INTEGER over SMDT.OPTIONAL_STRING.
 * The constructor is package-private, so classes in this package can create instances other than
 * INSTANCE.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class TokenizeFunction extends AbstractQmFunction {

    private static final QmFunction INSTANCE = new TokenizeFunction();

    public static final QmFunction getInstance() {
        return INSTANCE;
    }


    TokenizeFunction() {
        super(SMDT.REPEATING_INTEGER, SMDT.OPTIONAL_STRING);
    }
}
