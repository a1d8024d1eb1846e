/*
 * Singleton descriptor built from the URI reference type and the optional-any type. Its
 * return-type resolution always yields URI reference.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class IdentityFunction extends SignatureFunction {
    private IdentityFunction() {
        super(StandardSequenceTypes.uriReferenceType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new IdentityFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Ignores every parameter, so the argument's static type, empty or not, never affects the
     * result. Every call resolves to the same non-optional URI reference type.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.uriReferenceType;
    }
}
