/*
 * Holds a fixed signature and answers the function queries from it. The minimum count is the
 * number of declared parameters, and so is the maximum unless getLastArgRepeats is overridden to
 * true, which makes it unbounded. Typing ignores the arguments and yields the declared result
 * type. Subclasses widen the rules by overriding getMinimumNumArgs or getLastArgRepeats.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * A function with a fixed signature: a result type and one type for each parameter. Every
 * parameter is required; when the last one repeats, the function takes any number of arguments
 * of that type from there on.
 */
abstract class AbstractQmFunction implements QmFunction {

    private final SmSequenceType returnType;
    /**
     * This is the array as passed to the constructor; its length is the declared parameter count.
     */
    private final SmSequenceType[] argTypes;

    protected AbstractQmFunction(SmSequenceType returnType, SmSequenceType... argTypes) {
        this.returnType = returnType;
        this.argTypes = argTypes;
    }

    public int getMinimumNumArgs() {
        return argTypes.length;
    }

    public int getMaximumNumArgs() {
        return getLastArgRepeats() ? Integer.MAX_VALUE : argTypes.length;
    }

    /**
     * Positions past the declared parameters take the last parameter's type when it repeats;
     * otherwise there is no type for them and null is returned.
     */
    public SmSequenceType getArgType(int argNum, int numArgs) {
        if (argNum < argTypes.length) {
            return argTypes[argNum];
        }
        // Example: with parameters (string, integer*) and a repeating last one, position 5 gets
        // integer*; without repeats it gets null. The length check keeps an empty signature from
        // indexing at -1.
        if (getLastArgRepeats() && argTypes.length > 0) {
            return argTypes[argTypes.length - 1];
        }
        return null;
    }

    public boolean getLastArgRepeats() {
        return false;
    }

    public boolean hasNonSubTreeTraversal() {
        return false;
    }

    public boolean isIndependentOfFocus(int argNumber) {
        return true;
    }

    /**
     * The declared result type, whatever the argument types.
     */
    public SmSequenceType typeCheck(SmSequenceType[] argTypes, QmExprContext context,
            QmEvalTypeInfo typeInfo, QmExpr sourceExpr, QmExpr[] argExprs) {
        return returnType;
    }
}
