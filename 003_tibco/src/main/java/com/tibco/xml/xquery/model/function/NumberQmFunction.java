/*
 * Declares the public number function as a shared instance that takes a single item and yields a
 * double.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The number function.
 */
public final class NumberQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new NumberQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private NumberQmFunction() {
        super(SMDT.DOUBLE, SMDT.ITEM);
    }
}
