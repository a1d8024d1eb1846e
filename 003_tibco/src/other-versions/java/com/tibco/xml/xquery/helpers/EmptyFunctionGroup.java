/*
 * Shared function group with no functions. isFunctionAvailable answers false for every name and
 * arity, and getFunctionCallExpr throws a RuntimeException naming the function, so callers should
 * check availability first.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * A group holding no functions
 */
public class EmptyFunctionGroup implements FunctionGroup {

    private static final FunctionGroup instance = new EmptyFunctionGroup();
    
    private EmptyFunctionGroup() {
        // empty
    }

    public static FunctionGroup getInstance() {
        return instance;
    }
    
    public Expr getFunctionCallExpr(ExpandedName funcName, Expr[] args) {
        throw new RuntimeException("isFunctionAvailable(" + funcName + ") -> false");
    }

    public boolean isFunctionAvailable(ExpandedName funcName, int arity) {
        return false;
    }

}
