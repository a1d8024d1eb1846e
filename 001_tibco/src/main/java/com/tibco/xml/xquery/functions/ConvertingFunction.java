/*
 * Singleton descriptor built from the numeric union type and the numeric sequence type. Its
 * return-type resolution always yields the optional numeric type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ConvertingFunction extends SignatureFunction {
    private ConvertingFunction() {
        super(StandardSequenceTypes.numericUnionType,
              StandardSequenceTypes.NUMERIC_SEQUENCE);
    }

    private static final XQueryFunction instance = new ConvertingFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * The result differs from the first type given to the superclass, because optional numeric
     * allows an empty result. No parameter is read, so the argument can never narrow it.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
            ExprContext2 context,
            ExprEnvironment env,
            Expr function,
            Expr[] args) {
        return StandardSequenceTypes.OPTIONAL_NUMERIC;
    }
}
