/*
 * Resolves the catch, display and dump extension functions by local name through one shared group
 * instance. getFunctionCallExpr compares name.getLocalName() case-sensitively, builds the matching
 * call through that class's constructor() factory, and returns null for any other name.
 * isFunctionAvailable answers true for the same three names. Neither lookup looks at the namespace
 * or arity, so a wrong argument count only surfaces when the built expression is executed.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Function group for the undocumented catch, display and dump functions. 
 */
class UndocumentedFunctionGroup implements FunctionGroup {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance
     * that getInstance hands out.
     */
    private static final FunctionGroup instance = new UndocumentedFunctionGroup();

    /**
     * Singleton 
     */
    public static FunctionGroup getInstance() {
        return instance;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.FunctionGroup#getFunctionCallExpr(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.xquery.Expr[])
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        String functionName = name.getLocalName();
        // A new factory object is created on every lookup before newInstance is called, so each
        // call builds a fresh expression.
        if ("catch".equals(functionName)) {
            return UndocumentedCatchFunction.constructor().newInstance(name, args);
        } else if ("display".equals(functionName)) {
            return UndocumentedDisplayFunction.constructor().newInstance(name, args);
        } else if ("dump".equals(functionName)) {
            return UndocumentedDumpFunction.constructor().newInstance(name, args);
        } else {
            // Null tells the caller that this group has no function of that name.
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.FunctionGroup#isFunctionAvailable(com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        // The arity parameter is not consulted, so for example dump with three arguments is
        // reported as available.
        String functionName = name.getLocalName();
        if ("catch".equals(functionName)) {
            return true;
        } else if ("display".equals(functionName)) {
            return true;
        } else if ("dump".equals(functionName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Private constructor for singleton. 
     */
    private UndocumentedFunctionGroup() {
        //do nothing
    }
}
