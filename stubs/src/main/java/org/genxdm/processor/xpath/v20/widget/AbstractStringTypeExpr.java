// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractStringTypeExpr (not served): an expression whose value is one xs:string or none.
package org.genxdm.processor.xpath.v20.widget;

import java.util.Collections;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractStringTypeExpr implements Expr {

    protected AbstractStringTypeExpr() {
    }

    /** The string, or null for the empty sequence. */
    @Override
    public abstract <N, A> String stringValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        String s = stringValue(focus, dynamicContext, typedContext);
        return (s == null) ? ItemIterable.<N, A>empty()
                : ItemIterable.<N, A>ofAtoms(Collections.singletonList(typedContext.getAtomBridge().createString(s)));
    }
}
