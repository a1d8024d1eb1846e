// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractIntTypeFunction (not served): a function call whose value is one xs:integer or none.
package org.genxdm.processor.xpath.v20.widget;

import java.util.Collections;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.datatype.JxInteger;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractIntTypeFunction implements Expr {
    protected final QName m_name;
    protected final Expr[] m_args;

    protected AbstractIntTypeFunction(QName name, Expr[] args) {
        m_name = name;
        m_args = args;
    }

    /** The integer, or null for the empty sequence. */
    protected abstract <N, A> JxInteger integerValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        JxInteger i = integerValue(focus, dynamicContext, typedContext);
        return (i == null) ? ItemIterable.<N, A>empty()
                : ItemIterable.<N, A>ofAtoms(Collections.singletonList(typedContext.getAtomBridge().createInteger(i.toBigInteger())));
    }
}
