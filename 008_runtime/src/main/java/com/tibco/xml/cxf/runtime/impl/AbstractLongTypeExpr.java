/*
 * Lets subclasses produce a Long and turns it into a long atom via the typed context's atom bridge
 * in the final atom method.
 */
package com.tibco.xml.cxf.runtime.impl;

import org.genxdm.processor.xpath.v20.widget.AbstractAtomExpr;
import org.genxdm.typed.TypedContext;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Focus;

public abstract class AbstractLongTypeExpr extends AbstractAtomExpr {

	protected AbstractLongTypeExpr() {
	}

    protected abstract <N, A> Long longValue(Focus<N,A> focus, DynamicContext<N,A> dc, TypedContext<N,A> typedContext) throws ExprException;

    @Override
    public final <N, A> A atom(Focus<N,A> focus, DynamicContext<N,A> dc, TypedContext<N,A> typedContext) throws ExprException {
    	final Long results = longValue(focus, dc, typedContext);
		// Null from longValue passes through as a null atom, so createLong is never given an
		// unboxed null.
		if (results != null) {
			return typedContext.getAtomBridge().createLong(results.longValue());
		}
		return null;
    }
}
