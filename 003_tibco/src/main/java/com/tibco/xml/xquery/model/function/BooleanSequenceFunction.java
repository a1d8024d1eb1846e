/*
 * Exposes one shared function-model object, built at class load behind a private constructor,
 * typed SMDT.BOOLEAN first with SMDT.REPEATING_ITEM as its only further type.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class BooleanSequenceFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new BooleanSequenceFunction();

    public static final QmFunction getInstance() {
        return BooleanSequenceFunction.INSTANCE;
    }

    
    private BooleanSequenceFunction() {
        super(SMDT.BOOLEAN, 
                SMDT.REPEATING_ITEM);
    }
}
