/*
 * Singleton descriptor on OptionalLastArgFunction, built from repeating any and two repeating
 * node-or-any types. Its return-type resolution always yields repeating any.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DerivedFunction extends OptionalLastArgFunction {
    private DerivedFunction() {
        super(StandardSequenceTypes.repeatingAny,
              StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new DerivedFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Returns repeating any even though both arguments may be nodes, so nodes in the input never
     * show in the resolved type. Nothing passed in is read, so the result is the same for every
     * call.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return StandardSequenceTypes.repeatingAny;
    }
}
