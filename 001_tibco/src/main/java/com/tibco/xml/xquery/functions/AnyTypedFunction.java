/*
 * Singleton function descriptor that hands its superclass the string type followed by the
 * optional-any type. It overrides return-type resolution so that every call site resolves to
 * string.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AnyTypedFunction extends SignatureFunction {
    private AnyTypedFunction() {
        super(StandardSequenceTypes.stringType,
              StandardSequenceTypes.optionalAny);
    }

    private static final XQueryFunction instance = new AnyTypedFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * None of the five parameters is read, so the argument's static type never changes the result.
     * Even an empty argument resolves to the non-optional string type.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.stringType;
    }
}
