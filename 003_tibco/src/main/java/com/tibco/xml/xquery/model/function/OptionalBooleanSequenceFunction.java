/*
 * Exposes one shared function-model object, created at class load behind a private constructor,
 * whose base class receives SMDT.OPTIONAL_BOOLEAN and then SMDT.REPEATING_ITEM. It differs from
 * BooleanSequenceFunction only in that leading type.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class OptionalBooleanSequenceFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new OptionalBooleanSequenceFunction();

    public static final QmFunction getInstance() {
        return OptionalBooleanSequenceFunction.INSTANCE;
    }

    
    private OptionalBooleanSequenceFunction() {
        super(SMDT.OPTIONAL_BOOLEAN, 
                SMDT.REPEATING_ITEM);
    }
}
