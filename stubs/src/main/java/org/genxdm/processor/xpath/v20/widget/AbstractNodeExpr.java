// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractNodeExpr (not served): an expression whose value is one node or none.
package org.genxdm.processor.xpath.v20.widget;

import java.util.Collections;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractNodeExpr implements Expr {

    protected AbstractNodeExpr() {
    }

    /** The node, or null for the empty sequence. */
    public abstract <N, A> N node(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        N node = node(focus, dynamicContext, typedContext);
        return (node == null) ? ItemIterable.<N, A>empty() : ItemIterable.<N, A>ofNodes(Collections.singletonList(node));
    }
}
