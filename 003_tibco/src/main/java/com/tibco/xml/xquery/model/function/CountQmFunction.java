/*
 * Declares the count function as a shared instance that takes a sequence of any items and yields
 * an int.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The count function.
 */
final class CountQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new CountQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private CountQmFunction() {
        super(SMDT.INT, SMDT.REPEATING_ITEM);
    }
    
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        // The result is int whatever the argument types are, and no messages are added, so even an
        // empty sequence argument types as int.
        return SMDT.INT;
    }
}
