/*
 * Returns the context size held by the focus, as a double or an int. Constructor arguments go to
 * the superclass and are never read by these methods.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

final class ContextSizeFunction extends AbstractDoubleTypeFunctionExpr {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ContextSizeFunction(name, args);
            }
        };
    }

    /**
     * The int size is widened, so a size of 5 yields 5.0; arguments are not checked.
     */
    public double doubleValue(ExprFocus focus, ExprContext context) {
        return focus.getContextSize();
    }

    /**
     * Takes the size straight from the focus rather than converting back from doubleValue.
     */
    public int intValue(ExprFocus focus, ExprContext context) {
        return focus.getContextSize();
    }

    private ContextSizeFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}
