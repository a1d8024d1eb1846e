// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractAtomExpr (not served): an expression whose value is one atom or none.
package org.genxdm.processor.xpath.v20.widget;

import java.util.Collections;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractAtomExpr implements Expr {

    protected AbstractAtomExpr() {
    }

    /** The atom, or null for the empty sequence. */
    public abstract <N, A> A atom(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        A atom = atom(focus, dynamicContext, typedContext);
        return (atom == null) ? ItemIterable.<N, A>empty() : ItemIterable.<N, A>ofAtoms(Collections.singletonList(atom));
    }
}
