/*
 * Exposes one shared function-model object typed SMDT.NON_POSITIVE_INTEGER over SMDT.ATOMIC_VALUE,
 * with a typeCheck that gives a fixed result.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

final class NonPositiveIntegerConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new NonPositiveIntegerConstructor();

    public static final QmFunction getInstance() {
        return NonPositiveIntegerConstructor.INSTANCE;
    }

    
    private NonPositiveIntegerConstructor() {
        super(SMDT.NON_POSITIVE_INTEGER, SMDT.ATOMIC_VALUE);
    }

    
    /**
     * Returns SMDT.NON_POSITIVE_INTEGER without reading any parameter, so argument types never
     * change the result and typeInfo receives no messages. This matches the first type given to
     * the base constructor.
     */
    @Override
    public SmSequenceType typeCheck(SmSequenceType[] argTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo, QmExpr sourceExpr,
            QmExpr[] argExprs) {
        return SMDT.NON_POSITIVE_INTEGER;
    }
}
