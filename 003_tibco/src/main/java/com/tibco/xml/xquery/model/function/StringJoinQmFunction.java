/*
 * Declares the string-join function with a string result and a string-sequence parameter. Its type
 * check adds the messages that TypeChecker.checkMoreThanOne produces for that argument and then
 * returns string.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.expr.TypeChecker;

/**
 * The string-join function.
 */
final class StringJoinQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new StringJoinQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private StringJoinQmFunction() {
        super(SMDT.STRING, SMDT.REPEATING_STRING);
    }

    /**
     * {@inheritDoc}
     */
    public SmSequenceType typeCheck(SmSequenceType[] argSeqTypes,
            QmExprContext context, QmEvalTypeInfo typeInfo,
            QmExpr srcFunc, QmExpr[] args) 
    {
        //check input type
        typeInfo.addMessages(TypeChecker.checkMoreThanOne(argSeqTypes[0], args[0]));
        
        // The result stays string whatever messages were added; argSeqTypes and args must each
        // hold at least one element, or the index 0 access fails.
        return SMDT.STRING;
    }
}
