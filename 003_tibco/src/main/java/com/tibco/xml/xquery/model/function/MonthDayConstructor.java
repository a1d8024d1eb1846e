/*
 * Exposes one shared function-model object, created once at class load, whose base class receives
 * SMDT.MONTH_DAY followed by SMDT.ATOMIC_VALUE.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class MonthDayConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new MonthDayConstructor();

    public static final QmFunction getInstance() {
        return MonthDayConstructor.INSTANCE;
    }

    
    private MonthDayConstructor() {
        super(SMDT.MONTH_DAY, SMDT.ATOMIC_VALUE);
    }
}
