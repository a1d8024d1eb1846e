/*
 * Declares the focus-item function. Its declared result is a sequence of nodes, but type checking
 * returns whatever the expression context reports as the current item type.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The focus-item function.
 */
final class FocusItemQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new FocusItemQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private FocusItemQmFunction() {
        super(SMDT.REPEATING_NODE);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        // The argument types are ignored and no messages are added.
        return context.getCurrentItemType();
    }
    
}
