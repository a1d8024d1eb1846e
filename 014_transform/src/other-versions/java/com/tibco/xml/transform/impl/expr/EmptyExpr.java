/*
 * This singleton expression produces nothing. Push execution writes no events and pull execution
 * returns ItemSequence.EMPTY. Linking does nothing, and plan output is not supported.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

final class EmptyExpr extends XmlSequenceExpr {
	/**
	 * The instance is created eagerly, and the constructor is private, so getInstance is the only
	 * way to obtain one.
	 */
	private static final Expr instance = new EmptyExpr();

	public static Expr getInstance() {
		return instance;
	}

	private EmptyExpr() {
	}

	public void link(ExprLinkContext linkCtx) {
	}

	public void showplan(final XmlContentHandler output, final ExprPlanFormat format) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	/**
	 * The handler is left untouched, so no events are produced for it.
	 */
	public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler) {

	}

	public XmlSequence execute(final ExprFocus focus, ExprContext context) {
		return ItemSequence.EMPTY;
	}
}
