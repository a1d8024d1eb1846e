package com.tibco.xml.xquery.model;

import com.tibco.xml.schema.SmSequenceType;

/**
 * A function that can be called.
 */
public interface QmFunction {

    /**
     * @return the minimum number of arguments required to call this function
     */
    int getMinimumNumArgs();

    /**
     * @return the maximum number of arguments required to call this function
     */
    int getMaximumNumArgs();

    /**
     * @param argNum the argument number
     * @param numArgs the number of arguments being called on this function
     * @return the required type of the argNum-th argument
     */
    SmSequenceType getArgType(int argNum, int numArgs);

    /**
     * @return true if the type of the last argument repeats for an arbitrary number of times
     * eg. concat has the form: concat(String none-required, String ...)
     */
    boolean getLastArgRepeats();

    /**
     * @return true if this function does not do subtree traversal.
     */
    boolean hasNonSubTreeTraversal();

    /**
     * @return true if this function evaluates independent off the argNumber subexpression
     * @param argNumber the arg number of the subexpression
     */
    boolean isIndependentOfFocus(int argNumber);

    /**
     * Static type check the function call.
     * @param argTypes the types of the arguments
     * @param funcContext the function context which allows enclosing block binding to be localised
     * @param evalTypeInfo the place to store type information used by the evaluator
     * @param funcCall the function call expression that has already been statically type checked
     * @param args the arguments that have already been statically type checked
     * @return the type returned by this function call
     */
    SmSequenceType typeCheck(SmSequenceType[] argTypes, QmExprContext funcContext, QmEvalTypeInfo evalTypeInfo, QmExpr funcCall, QmExpr[] args);
}
