/*
 * Creates one shared function-model object when the class loads and hands it out through
 * getInstance. Its base constructor receives SMDT.ATOMIC_VALUE in both type slots.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class AtomicValueFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new AtomicValueFunction();

    public static final QmFunction getInstance() {
        return AtomicValueFunction.INSTANCE;
    }

    
    private AtomicValueFunction() {
        super(SMDT.ATOMIC_VALUE, SMDT.ATOMIC_VALUE);
    }
}
