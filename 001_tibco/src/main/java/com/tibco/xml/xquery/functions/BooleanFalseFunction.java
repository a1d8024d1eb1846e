/*
 * Singleton function whose constructor receives a plain boolean type. Its resolveReturnType,
 * however, reports a valued boolean type holding false, so type analysis sees a constant false
 * result whatever the arguments, context or environment.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class BooleanFalseFunction extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new BooleanFalseFunction();

    /**
     * This field is declared after INSTANCE, so it is still null while the constructor runs. The
     * constructor does not read it, so the order has no effect. A read of it moved into the
     * constructor would see null.
     */
    private static final SmSequenceType FALSE_TYPE = SequenceTypeFactory.valuedType(XSDL.BOOLEAN, XsBoolean.FALSE);

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 ctx, ExprEnvironment env, Expr function, Expr[] args) {
        return FALSE_TYPE;
    }

    private BooleanFalseFunction() {
        super(StandardSequenceTypes.booleanType);
    }

}
