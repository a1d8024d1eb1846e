/*
 * Declares the current dateTime function as a single shared instance with a dateTime result and no
 * parameters.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The current dateTime function.
 */
final class CurrentDateTimeQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new CurrentDateTimeQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private CurrentDateTimeQmFunction() {
        super(SMDT.DATETIME);
    }

}
