package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The current-group-value function.
 */
final class CurrentGroupValueQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new CurrentGroupValueQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private CurrentGroupValueQmFunction() {
        super(SMDT.OPTIONAL_ATOMIC_VALUE);
    }
    
    /**
     * 
     * {@inheritDoc}
     */
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        // The key is one atomic value or none: the declared optional atomic value, not the
        // context's current group type, which is that of the group's items.
        return super.typeCheck(argSeqTypes, context, typeInfo, srcFunc, args);
    }

}
