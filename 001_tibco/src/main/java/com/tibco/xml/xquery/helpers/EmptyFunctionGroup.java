/*
 * Function group that reports no function as available, whatever the name or arity, and hands out
 * one shared instance from getInstance. Asking it for a call expression always throws, so callers
 * must check availability first.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Function provider which provides no functions.
 * 
 */
public class EmptyFunctionGroup implements FunctionGroup {

    private static final FunctionGroup EMPTY = new EmptyFunctionGroup();

    public static FunctionGroup getInstance() {
        return EMPTY;
    }

    /**
     * @see com.tibco.xml.xquery.FunctionGroup#isFunctionAvailable(ExpandedName,int)
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        return false;
    }

    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        throw new RuntimeException("isFunctionAvailable(" + name + ") -> false");
    }

    private EmptyFunctionGroup() {
    }

}
