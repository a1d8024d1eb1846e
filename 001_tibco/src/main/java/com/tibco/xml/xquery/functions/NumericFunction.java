/*
 * Singleton descriptor built from the boolean type and the optional-any type. Its return-type
 * resolution always yields boolean.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NumericFunction extends SignatureFunction {
    private NumericFunction() {
        super(StandardSequenceTypes.booleanType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new NumericFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * No parameter is read, so the resolved type is boolean for every argument type. An empty
     * argument still resolves to a non-optional boolean.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.booleanType;
    }
}
