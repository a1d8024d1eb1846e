/*
 * Exposes one shared DoubleFunctionBase subclass instance, so it inherits that base's type list
 * and the typeCheck returning SMDT.DOUBLE.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.xquery.model.QmFunction;

final class NullaryFunctionC extends DoubleFunctionBase {
    private static final QmFunction INSTANCE = new NullaryFunctionC();

    public static final QmFunction getInstance() {
        return NullaryFunctionC.INSTANCE;
    }

    
    private NullaryFunctionC() {
    }
}
