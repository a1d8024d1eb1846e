package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.CallContext;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.FunctionDefinition;

final class IntegerFunction extends SignatureFunction
{
    private static final FunctionDefinition instance = new IntegerFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }

    /**
     * Always reports integer, matching the first type given to the superclass. Arguments and
     * context are ignored.
     */
    public SmSequenceType resolveReturnType(SmSequenceType[] inzTypes, ExprContext2 context, ExprEnvironment env, CallContext cc, CallContext[] argContexts)
    {
        return StandardSequenceTypes.integerType;
    }

    /**
     * Private: the static instance is the only one.
     */
    private  IntegerFunction() {
        super(StandardSequenceTypes.integerType, StandardSequenceTypes.anySimpleType);
    }
}
