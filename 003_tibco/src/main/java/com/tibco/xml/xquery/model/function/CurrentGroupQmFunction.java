/*
 * Declares the current-group function. Although its declared result is a sequence of any items,
 * type checking replaces that with the group type held in the expression context.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The current-group function.
 */
final class CurrentGroupQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new CurrentGroupQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private CurrentGroupQmFunction() {
        super(SMDT.REPEATING_ITEM);
    }

    /**
     * 
     * {@inheritDoc}
     */
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        // The argument types are ignored; the type comes from the enclosing grouping context.
        return context.getCurrentGroupType();
    }

}
