/*
 * Turns a subclass's Short result into a short atom; subclasses implement shortValue and cannot
 * override atom, which does the conversion.
 */
package com.tibco.xml.cxf.runtime.impl;

import org.genxdm.processor.xpath.v20.widget.AbstractAtomExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractShortTypeExpr extends AbstractAtomExpr {

	protected AbstractShortTypeExpr() {
	}

    protected abstract <N, A> Short shortValue(Focus<N,A> focus, DynamicContext<N,A> dc, TypedContext<N,A> typedContext) throws ExprException;

    @Override
    public final <N, A> A atom(Focus<N,A> focus, DynamicContext<N,A> dc, TypedContext<N,A> typedContext) throws ExprException {
    	final Short results = shortValue(focus, dc, typedContext);
		// Checking for null first avoids unboxing a null Short; a null result becomes a null atom.
		if (results != null) {
			return typedContext.getAtomBridge().createShort(results.shortValue());
		}
		return null;
    }
}
