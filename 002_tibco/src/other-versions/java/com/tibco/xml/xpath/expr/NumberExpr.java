/*
 * Implements number() by evaluating the wrapped expression on the current focus and passing its
 * whole result sequence to NumberFn. The context's load configuration and legacy-mode flag go
 * along and decide the conversion. link forwards to the operand; showplan is not supported and
 * always throws.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.impl.NumberFn;

import org.xml.sax.SAXException;

/**
 * <b>An Expr that represents the "number()" function.</b>
 * 
 */
final class NumberExpr extends XmlSequencePullExpr implements Expr {
	
	private final Expr operand;

	/**
	 * Constructor requires the Expr that will have number() applied to it.
	 * @param expr 
	 */
	public NumberExpr(Expr expr) {
		this.operand = expr;
	}
	
	public void link(ExprLinkContext handler) {
		operand.link(handler);
	}

	public void showplan(XmlContentHandler handler, ExprPlanFormat planType) throws SAXException {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence result = operand.execute(focus, context);
		// Legacy mode is read from the context on every call, so the same expression tree can
		// convert differently under different contexts.
		return NumberFn.evaluate(result, context.getLoadConfig(), context.isLegacyMode());
	}
	
}
