/*
 * Declares the current date function as a single shared instance with a date result and no
 * parameters.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The current date function.
 */
final class CurrentDateQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new CurrentDateQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private CurrentDateQmFunction() {
        super(SMDT.DATE);
    }

}
