/*
 * Exposes one shared function-model object, created once at class load behind a private
 * constructor, whose base class receives SMDT.NORMALIZED_STRING followed by SMDT.ATOMIC_VALUE.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class NormalizedStringConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new NormalizedStringConstructor();

    public static final QmFunction getInstance() {
        return NormalizedStringConstructor.INSTANCE;
    }

    
    private NormalizedStringConstructor() {
        super(SMDT.NORMALIZED_STRING, SMDT.ATOMIC_VALUE);
    }
}
