/*
 * Declares the contains function as one shared instance with a boolean result and two string
 * parameters, relying on the inherited type check.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The contains function.
 */
final class ContainsQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new ContainsQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private ContainsQmFunction() {
        super(SMDT.BOOLEAN, SMDT.STRING,
                    SMDT.STRING);
    }
}
