/*
 * Declares the dateTime-from-value function with one atomic parameter. Its type check returns
 * dateTime without looking at the argument types and without adding messages.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The DateTime from value function.
 */
final class DateTimeFromValueQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new DateTimeFromValueQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private DateTimeFromValueQmFunction() {
        // DateTime is both the declared result and the type that typeCheck returns.
        super(SMDT.DATETIME, SMDT.ATOMIC_VALUE);
    }
    
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        //not statically type-checkable
        return SMDT.DATETIME;
    }
}
