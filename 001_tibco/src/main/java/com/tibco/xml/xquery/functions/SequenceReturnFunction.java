/*
 * Singleton descriptor built from anySimpleType and the optional-any type. Its return-type
 * resolution yields untyped atomic instead.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceReturnFunction extends SignatureFunction {
    private SequenceReturnFunction() {
        super(StandardSequenceTypes.anySimpleType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new SequenceReturnFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
    
    /**
     * Resolves to untyped atomic rather than the anySimpleType given to the superclass. Every
     * parameter is ignored, so the static result is the same for any argument, including an empty
     * one.
     */
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                               ExprContext2 context,
                                               ExprEnvironment env,
                                               Expr function,
                                               Expr[] args) {
        return StandardSequenceTypes.UNTYPED_ATOMIC;
    }
}
