// Stand-in for org.genxdm.processor.xpath.v20.widget.AbstractNodeSetFunction (not served): a function call whose value is a sequence of nodes.
package org.genxdm.processor.xpath.v20.widget;

import javax.xml.namespace.QName;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractNodeSetFunction implements Expr {
    protected final QName m_name;
    protected final Expr[] m_args;

    protected AbstractNodeSetFunction(QName name, Expr[] args) {
        m_name = name;
        m_args = args;
    }

    /** The nodes, or null for the empty sequence. */
    public abstract <N, A> Iterable<N> nodeSet(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        Iterable<N> nodes = nodeSet(focus, dynamicContext, typedContext);
        return (nodes == null) ? ItemIterable.<N, A>empty() : ItemIterable.<N, A>ofNodes(nodes);
    }
}
