/*
 * Singleton descriptor whose return-type resolution yields a boolean type valued with the constant
 * true, instead of the plain boolean type given to the superclass.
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

final class BooleanTrueFunction extends SignatureFunction {
    private BooleanTrueFunction() {
        super(StandardSequenceTypes.booleanType);
    }

    private static final XQueryFunction instance = new BooleanTrueFunction();
    
    /**
     * Built once from the schema boolean type and the true value. Static fields initialise in
     * textual order, so instance exists before this field is set; that works only because the
     * constructor never reads it.
     */
    private static final SmSequenceType trueType =
        SequenceTypeFactory.valuedType(
                XSDL.BOOLEAN,
                XsBoolean.TRUE); 

    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Returns the shared valued type whatever the arguments, so every call resolves to the very
     * same object.
     */
    @Override
    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes,
                                            ExprContext2 context,
                                            ExprEnvironment env,
                                            Expr function,
                                            Expr[] args) {
        return trueType;
    }
}
