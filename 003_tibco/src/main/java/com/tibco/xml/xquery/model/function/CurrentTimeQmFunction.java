/*
 * Declares the current time function as a single shared instance with a time result and no
 * parameters.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The current time function.
 */
final class CurrentTimeQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new CurrentTimeQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private CurrentTimeQmFunction() {
        super(SMDT.TIME);
    }

}
