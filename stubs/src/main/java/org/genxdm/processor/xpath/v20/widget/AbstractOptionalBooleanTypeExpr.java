// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractOptionalBooleanTypeExpr (not served): an expression whose value is one xs:boolean or none.
package org.genxdm.processor.xpath.v20.widget;

import java.util.Collections;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractOptionalBooleanTypeExpr implements Expr {

    protected AbstractOptionalBooleanTypeExpr() {
    }

    /** The boolean, or null for the empty sequence. */
    @Override
    public abstract <N, A> Boolean booleanValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        Boolean b = booleanValue(focus, dynamicContext, typedContext);
        return (b == null) ? ItemIterable.<N, A>empty()
                : ItemIterable.<N, A>ofAtoms(Collections.singletonList(typedContext.getAtomBridge().createBoolean(b)));
    }
}
