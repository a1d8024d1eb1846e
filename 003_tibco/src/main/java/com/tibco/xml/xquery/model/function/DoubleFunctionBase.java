/*
 * Base for function models that report a double: the no-argument constructor fixes the type list
 * for every subclass, and typeCheck may run one extra check on the first argument.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.expr.TypeChecker;

/**
 * A function that returns a double.
 */
abstract class DoubleFunctionBase extends AbstractQmFunction {

    
    DoubleFunctionBase() {
        super(
            SMDT.DOUBLE,
            SMDT.REPEATING_DOUBLE,
            SMDT.STRING);
    }

    
    /**
     * When primitive type conversions are included, adds the messages from
     * TypeChecker.checkMoreThanOne for argument 0, so argTypes and argExprs must then each hold an
     * element at index 0. Otherwise nothing is recorded. Returns SMDT.DOUBLE in both cases.
     */
    @Override
    public SmSequenceType typeCheck(SmSequenceType[] argTypes, QmExprContext context,
            QmEvalTypeInfo typeInfo, QmExpr sourceExpr, QmExpr[] argExprs) {
        if (typeInfo.getCheckArguments().getIncludePrimitiveTypeConversions()) {
            typeInfo.addMessages(TypeChecker.checkMoreThanOne(argTypes[0], argExprs[0]));
        }
        return SMDT.DOUBLE;
    }
}
