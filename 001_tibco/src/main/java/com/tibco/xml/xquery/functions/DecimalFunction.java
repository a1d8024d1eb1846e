/*
 * Singleton descriptor built from the decimal type and the optional-any type. Its return-type
 * resolution always yields decimal.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DecimalFunction extends SignatureFunction {
    private DecimalFunction() {
        super(StandardSequenceTypes.decimalType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new DecimalFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * No parameter is read, so every call resolves to decimal, even when the argument is
     * statically empty. Optional input therefore never makes the result optional.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.decimalType;
    }
}
