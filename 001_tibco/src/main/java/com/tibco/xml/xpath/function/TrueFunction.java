/*
 * Implements fn:true(): constructor() returns a factory whose newInstance wraps the function name
 * and argument array in a TrueFunction. Every evaluation entry point answers true without reading
 * the arguments, focus or context. A sequence caller gets XsBoolean.TRUE, and boolean callers get
 * the primitive true directly.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Implementation of fn:true() 
 */

// package-protected
final class TrueFunction extends AbstractBooleanTypeFunction {
    /**
     * @return the FunctionCallExprConstructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initTrueFunction();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TrueFunction(name, args);
            }

            private final void initTrueFunction() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        // The arguments are never evaluated here, so a call written with arguments still yields
        // true and none of their errors are raised.
        return XsBoolean.TRUE;
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) {
        return true;
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) {
        return true;
    }

    /**
     * Constructor 
     */
    private TrueFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
