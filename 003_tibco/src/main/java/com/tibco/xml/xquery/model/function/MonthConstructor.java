/*
 * Exposes one shared function-model object, created once at class load, whose base class receives
 * SMDT.MONTH followed by SMDT.ATOMIC_VALUE.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class MonthConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new MonthConstructor();

    public static final QmFunction getInstance() {
        return MonthConstructor.INSTANCE;
    }

    
    private MonthConstructor() {
        super(SMDT.MONTH, SMDT.ATOMIC_VALUE);
    }
}
