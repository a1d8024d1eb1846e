/*
 * Runs a fixed array of child expressions one after another against the same focus, context and
 * output handler, so their output appears in array order in a single stream. Linking and plan
 * display are forwarded to every child in that same order.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * CompositeExpr
 * 
 */
class CompositeExpr extends BufferedSequenceExpr {

	/**
	 * Children in execution order. The array is kept as passed, without a copy, so later changes
	 * to the caller's array change what runs; an empty array produces no output.
	 */
	private final Expr[] exprs;

	/**
	 * Constructor
	 * @param semantics the expressions to run in order
	 */
	public CompositeExpr(Expr[] semantics) {
		this.exprs = semantics;
	}

	public void link(ExprLinkContext ph) {
		for(int i=0;i<exprs.length;++i) {
			exprs[i].link(ph);
		}
	}
	public void showplan(XmlContentHandler h,ExprPlanFormat format) throws SAXException {
		for(int i=0;i<exprs.length;++i) {
			exprs[i].showplan(h,format);
		}
	}

	/**
	 * No fragment start or end is emitted here, because children write straight into h. An
	 * exception from one child stops the remaining children and leaves earlier output already in
	 * h.
	 */
	public void execute(ExprFocus focus, ExprContext ec, XmlSequenceHandler h) throws ExprException, SAXException {
			for(int i=0;i<exprs.length;++i) {
				exprs[i].execute(focus,ec,h);
			}
			return;
	}

}
