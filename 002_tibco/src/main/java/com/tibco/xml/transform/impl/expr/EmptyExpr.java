/*
 * Expression that always yields the empty sequence through one shared instance. Linking does
 * nothing, streaming execution writes nothing to the handler, and the pull form returns
 * ItemSequence.EMPTY.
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

	/** Singleton instance of the empty expression */
	private static final Expr INSTANCE = new EmptyExpr();
	
	/**
	 * Returns the empty expression instance.
	 */
	public static Expr getInstance() {
		// The constructor is private and this is the only instance created, so every caller gets
		// the same object.
		return INSTANCE;
	}

	/**
	 * Constructor
	 */
	private EmptyExpr(){
	}
	
	public void link(ExprLinkContext ph) {
	}

	public void showplan(XmlContentHandler h,ExprPlanFormat format) {
		// Plan display is not supported; asking for a plan that contains this expression throws
		// UnsupportedOperationException naming the class.
		throw new UnsupportedOperationException(getClass().getName());
	}

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler h) {
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return ItemSequence.EMPTY;
	}

}
