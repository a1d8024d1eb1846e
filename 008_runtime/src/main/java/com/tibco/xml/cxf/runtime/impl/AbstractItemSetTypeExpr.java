/*
 * Base for item-sequence functions whose evaluation is delegated to a subclass's itemSetValue; the
 * function name and argument expressions go straight to the genxdm superclass.
 */
package com.tibco.xml.cxf.runtime.impl;

import javax.xml.namespace.QName;

import org.genxdm.processor.xpath.v20.widget.AbstractItemSetFunction;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractItemSetTypeExpr extends AbstractItemSetFunction {

	public AbstractItemSetTypeExpr(QName name, Expr[] a) {
		super(name, a);
	}

    protected abstract <N, A> ItemIterable<N,A> itemSetValue(Focus<N,A> focus, DynamicContext<N,A> dc, TypedContext<N,A> typedContext) throws ExprException;

    @Override
    public <N, A> ItemIterable<N,A> evaluate(Focus<N,A> focus, DynamicContext<N,A> dc, TypedContext<N,A> typedContext) throws ExprException {
    	// No wrapping or conversion happens here: whatever sequence itemSetValue returns,
    	// including null, is returned unchanged.
    	return itemSetValue(focus, dc, typedContext);
    }
}
