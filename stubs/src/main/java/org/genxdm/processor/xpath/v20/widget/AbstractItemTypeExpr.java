// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractItemTypeExpr (not served): an expression whose value is one item or none.
package org.genxdm.processor.xpath.v20.widget;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.Item;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractItemTypeExpr implements Expr {

    protected AbstractItemTypeExpr() {
    }

    /** The item, or null for the empty sequence. */
    public abstract <N, A> Item<N, A> item(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        return ItemIterable.of(item(focus, dynamicContext, typedContext));
    }
}
