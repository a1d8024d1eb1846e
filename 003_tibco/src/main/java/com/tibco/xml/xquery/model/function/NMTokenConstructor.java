/*
 * Exposes one shared function-model object typed SMDT.NMTOKEN over SMDT.ATOMIC_VALUE, with a
 * typeCheck that gives a fixed result.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

final class NMTokenConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new NMTokenConstructor();

    public static final QmFunction getInstance() {
        return NMTokenConstructor.INSTANCE;
    }

    
    private NMTokenConstructor() {
        super(SMDT.NMTOKEN, SMDT.ATOMIC_VALUE);
    }

    
    /**
     * Returns SMDT.NMTOKEN without reading any parameter, so argument types never change the
     * result and typeInfo receives no messages from this method.
     */
    @Override
    public SmSequenceType typeCheck(SmSequenceType[] argTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo, QmExpr sourceExpr,
            QmExpr[] argExprs) {
        return SMDT.NMTOKEN;
    }
}
