/*
 * Returns the current context item, taken from the focus, as a one-item result, or the empty
 * sequence when the focus has no context item. Its arguments are stored but never evaluated.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

final class ContextItemFunction extends FunctionCallBase {

    private ContextItemFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ContextItemFunction(functionName, arguments);
            }
        };
    }


    /**
     * Execute this expression.
     * @param focus for dynamic evaluation.
     * @param ec for execution.
     * @return the result of this expression.
     * @see Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext ec) {
        XmlItem contextItem = focus.getContextItem();
        // A null context item maps to ItemSequence.EMPTY rather than null, so callers always
        // receive a sequence.
        if (contextItem != null) {
            return contextItem;
        } else {
            return ItemSequence.EMPTY;
        }
    }

}
