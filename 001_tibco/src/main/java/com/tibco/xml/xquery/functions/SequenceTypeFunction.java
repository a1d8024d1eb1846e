package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunction extends SignatureFunction {
    private SequenceTypeFunction() {
        super(StandardSequenceTypes.doubleType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new SequenceTypeFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Always resolves to double, the same type as the first constructor argument. argTypes,
     * context, env and args are never read, so the input type cannot narrow the
     * result.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.doubleType;
    }
}
