/*
 * Declares the dayTimeDuration-from-value function with one atomic parameter. Its type check
 * returns the duration type without looking at the argument types and without adding messages.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * The "dayTimeDuration from value" function.
 */
final class DayTimeDurationFromValueQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new DayTimeDurationFromValueQmFunction();

    public final static QmFunction getInstance() {
        return instance;
    }
    
    
    private DayTimeDurationFromValueQmFunction() {
        // The duration type is both the declared result and the type that typeCheck returns, so
        // the two must be changed together.
        super(SMDT.DAY_TIME_DURATION, SMDT.ATOMIC_VALUE);
    }
    
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        //not statically type-checkable
        return SMDT.DAY_TIME_DURATION;
    }
    
    
}
