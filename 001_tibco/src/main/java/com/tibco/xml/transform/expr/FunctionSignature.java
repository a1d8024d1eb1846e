/*
 * Describes a function of one fixed arity, given at construction, to the type checker. Minimum and
 * maximum arity are equal and no argument is optional. The function is deterministic and not
 * updating, and its result type is always the repeating node-or-any sequence type, whatever the
 * arguments or static context.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.typing.FunctionTypeInfo;
import com.tibco.xml.xquery.typing.StaticType;

class FunctionSignature implements FunctionTypeInfo {

    public int getMinArity() {
        return arity;
    }

    public int getMaxArity() {
        return arity;
    }

    /**
     * Both arity arguments are ignored, and the same type is returned for every call shape.
     */
    public SmSequenceType getResultType(int arity, int focusArity) {
        return StandardSequenceTypes.repeatingNodeOrAny;
    }

    public boolean isUpdating() {
        return false;
    }

    public boolean isDeterministic() {
        return true;
    }

    public boolean isArgumentOptional(int arg) {
        return false;
    }
    
    public SmSequenceType inferResultType(SmSequenceType[] argumentTypes, ExprContext2 contextStaticTypes, ExprEnvironment environment, StaticType focusStaticType, StaticType[] params) {
        return StandardSequenceTypes.repeatingNodeOrAny;
    }


    private final int arity;
    
    public FunctionSignature(int arity) {
        this.arity = arity;
    }
}
