/*
 * Exposes one shared function-model object typed SMDT.STRING over SMDT.ATOMIC_VALUE, with a
 * typeCheck that gives a fixed result.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

final class StringConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new StringConstructor();

    public static final QmFunction getInstance() {
        return StringConstructor.INSTANCE;
    }

    
    private StringConstructor() {
        super(SMDT.STRING, SMDT.ATOMIC_VALUE);
    }

    
    /**
     * Returns SMDT.STRING without reading any parameter, so argument types never change the result
     * and typeInfo receives no messages from this method.
     */
    @Override
    public SmSequenceType typeCheck(SmSequenceType[] argTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo, QmExpr sourceExpr,
            QmExpr[] argExprs) {
        return SMDT.STRING;
    }
}
