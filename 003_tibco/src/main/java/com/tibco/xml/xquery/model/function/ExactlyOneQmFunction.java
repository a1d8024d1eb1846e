/*
 * Declares the exactly-one function as a shared instance with an optional-item result.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The exactly one function.
 */
final class ExactlyOneQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new ExactlyOneQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private ExactlyOneQmFunction() {
        super(SMDT.OPTIONAL_ITEM);
    }
    
    public boolean isIndependentOfFocus(int argIndex) {
        // Returns false for every argument index, so no argument is treated as independent of the
        // focus.
        return false;
    }
}
