/*
 * Declares the itemsequence function as a shared instance that takes a sequence of any items and
 * yields a sequence of atomic values.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The itemsequence function.
 */
final class ItemSequenceQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new ItemSequenceQmFunction();

    public final static QmFunction getInstance() {
        return instance;
    }
    
    private ItemSequenceQmFunction() {
        super(SMDT.REPEATING_ATOMIC_VALUE, SMDT.REPEATING_ITEM);
    }
    
}
