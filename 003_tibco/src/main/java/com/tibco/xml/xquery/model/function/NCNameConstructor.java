/*
 * Exposes one shared function-model object typed SMDT.NCNAME over SMDT.ATOMIC_VALUE, with a
 * typeCheck that gives a fixed result.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

final class NCNameConstructor extends AbstractQmFunction {
    private static final QmFunction INSTANCE = new NCNameConstructor();

    public static final QmFunction getInstance() {
        return NCNameConstructor.INSTANCE;
    }

    
    private NCNameConstructor() {
        super(SMDT.NCNAME, SMDT.ATOMIC_VALUE);
    }

    
    /**
     * Returns SMDT.NCNAME without reading argTypes, context, typeInfo or the expressions, so
     * argument types never change the result and no messages are added.
     */
    @Override
    public SmSequenceType typeCheck(SmSequenceType[] argTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo, QmExpr sourceExpr,
            QmExpr[] argExprs) {
        return SMDT.NCNAME;
    }
}
