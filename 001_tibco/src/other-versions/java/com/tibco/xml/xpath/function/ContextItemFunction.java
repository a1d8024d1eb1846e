/*
 * Returns the context item of the focus as the result sequence, or the empty sequence when the
 * focus has no item. Arguments given to the constructor are kept by the superclass and never read.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

final class ContextItemFunction extends AbstractFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ContextItemFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        XmlItem ret = focus.getContextItem();
        // An item is itself returned as the sequence, so a present item becomes a one-item result.
        if (ret != null) return ret;
        // A null context item maps to ItemSequence.EMPTY, so callers never receive null.
        return ItemSequence.EMPTY;
    }

    private ContextItemFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}
