/*
 * Exposes one shared function-model object typed SMDT.BOOLEAN, then two SMDT.OPTIONAL_STRING types
 * and a final SMDT.STRING. The constructor is private, so getInstance is the only way to reach it.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class MatchesFunction extends AbstractQmFunction {

    private static final QmFunction INSTANCE = new MatchesFunction();

    public static final QmFunction getInstance() {
        return INSTANCE;
    }


    private MatchesFunction() {
        super(
            SMDT.BOOLEAN,
            SMDT.OPTIONAL_STRING,
            SMDT.OPTIONAL_STRING,
            SMDT.STRING);
    }
}
