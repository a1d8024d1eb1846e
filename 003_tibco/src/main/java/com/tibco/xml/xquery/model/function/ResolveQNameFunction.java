/*
 * Exposes one shared function-model object, built at class load behind a private constructor,
 * whose base class receives SMDT.OPTIONAL_URI_REFERENCE followed by SMDT.OPTIONAL_QNAME.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmFunction;

final class ResolveQNameFunction extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new ResolveQNameFunction();

    public static final QmFunction getInstance() {
        return ResolveQNameFunction.INSTANCE;
    }

    
    private ResolveQNameFunction() {
        super(SMDT.OPTIONAL_URI_REFERENCE, 
                SMDT.OPTIONAL_QNAME);
    }
}
