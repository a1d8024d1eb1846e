package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FixedTypeFunction extends SignatureFunction {
    private FixedTypeFunction() {
        super(StandardSequenceTypes.floatType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new FixedTypeFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Always resolves to float, whatever the argument's static type. argTypes, context, env and
     * args are unused, so even an empty optional atomic argument still gives
     * non-optional float.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.floatType;
    }
}
