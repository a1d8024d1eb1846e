package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;
import com.tibco.xml.xquery.ast.ArgumentCoercion;

final class ArgCheckFunction extends SignatureFunction {
    private ArgCheckFunction() {
        super(StandardSequenceTypes.booleanType,
              StandardSequenceTypes.optionalNodeOrAny);
    }

    private static final XQueryFunction instance = new ArgCheckFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Besides returning boolean, this records the errors of convertRequiredOccurrence on the first
     * argument's type in the environment. It reads argTypes[0] and
     * args[0], so both arrays need at least one entry or
     * ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        env.addError(ArgumentCoercion.convertRequiredOccurrence(argTypes[0], args[0], true));
        return StandardSequenceTypes.booleanType;
    }
}
