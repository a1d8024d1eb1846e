/*
 * A function call that yields boolean true from each of its three evaluation methods without
 * reading its arguments, which are never evaluated here. Instances come only from the factory that
 * getConstructor returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Always evaluates to true
 */
final class TrueExpr extends AbstractFunctionExpr {
    private TrueExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * Create the Constructor for this class
     */
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new TrueExpr(name, args);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        // Returns the XsBoolean.TRUE constant instead of building a new value.
        return XsBoolean.TRUE;
    }
    
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) {
        // Returns true directly, so callers that want a plain boolean never need a sequence.
        return true;
    }
    
    public boolean booleanValue(ExprFocus focus, ExprContext context) {
        return true;
    }

}
