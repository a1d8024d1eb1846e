/*
 * Describes a function with fixed arity and a string result by implementing XQueryFunction
 * directly instead of through a signature superclass. It reports four as both the minimum and the
 * total argument count, slot 0 as a string and every other slot as a double.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class IntFunction implements XQueryFunction
{
    private static final XQueryFunction instance = new IntFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Reports false: the result does not depend on the focus.
     */
    public boolean isFocusDependent()
    {
        return false;
    }

    public int getMinArgs()
    {
        // Equal to getArgCount and isVariadic is false, so the arity is fixed at four.
        return 4;
    }

    public int getArgCount()
    {
        return 4;
    }

    public SmSequenceType getArgType(int currentSlot, int totalSlots)
    {
        // Only the slot index matters; totalSlots is unused. For example, slot 0 gives stringType,
        // while slots 1, 2 and 3 give doubleType.
        if (currentSlot == 0)
        {
            return StandardSequenceTypes.stringType;
        }
        else
        {
            return StandardSequenceTypes.doubleType;
        }
    }

    public boolean isVariadic()
    {
        return false;
    }

    public boolean acceptsArgCount(int size)
    {
        // Returns true for any size, including zero or values above four, without consulting
        // getMinArgs.
        return true;
    }

    public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env, Expr function, Expr[] args)
    {
        // Fixed string result, independent of argument types or context.
        return StandardSequenceTypes.stringType;
    }

    private  IntFunction() {
    }
}
