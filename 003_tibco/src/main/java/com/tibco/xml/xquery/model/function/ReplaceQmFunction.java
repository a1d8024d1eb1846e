/*
 * Declares the replace function with a string result and three parameters: a string sequence, a
 * string and a boolean. Its type check adds the messages that TypeChecker.checkMoreThanOne
 * produces for the first argument and then returns string.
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
 * The replace function.
 */
final class ReplaceQmFunction extends AbstractQmFunction {
    private final static QmFunction instance = new ReplaceQmFunction();
    
    public final static QmFunction getInstance() {
        return instance;
    }
    
    private ReplaceQmFunction() {
        super(SMDT.STRING, SMDT.REPEATING_STRING,
                      SMDT.STRING, SMDT.BOOLEAN);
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
        
        // Only the first argument is examined here, and argSeqTypes and args must each hold at
        // least one element, or the index 0 access fails.
        return SMDT.STRING;
    }
}
