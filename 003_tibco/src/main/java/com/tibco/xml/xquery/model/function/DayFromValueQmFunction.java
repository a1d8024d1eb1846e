/*
 * Declares the day-from-value function as a shared instance that takes one atomic value and yields
 * a day. Unlike the other from-value functions, it keeps the inherited type check.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The "day from value" function.
 */
final class DayFromValueQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new DayFromValueQmFunction();

    public final static QmFunction getInstance() {
        return instance;
    }
    
    
    private DayFromValueQmFunction() {
        super(SMDT.DAY, SMDT.ATOMIC_VALUE);
    }
    
}
