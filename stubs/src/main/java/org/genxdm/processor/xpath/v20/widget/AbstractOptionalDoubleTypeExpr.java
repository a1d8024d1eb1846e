// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractOptionalDoubleTypeExpr (not served): an expression whose value is one xs:double or none.
package org.genxdm.processor.xpath.v20.widget;

import java.util.Collections;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractOptionalDoubleTypeExpr implements Expr {

    protected AbstractOptionalDoubleTypeExpr() {
    }

    /** The number, or null for the empty sequence. */
    @Override
    public abstract <N, A> Double doubleValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        Double d = doubleValue(focus, dynamicContext, typedContext);
        return (d == null) ? ItemIterable.<N, A>empty()
                : ItemIterable.<N, A>ofAtoms(Collections.singletonList(typedContext.getAtomBridge().createDouble(d)));
    }
}
