/*
 * Tests whether two int-valued expressions evaluate to the same int, and exposes the result
 * through the boolean conversions inherited from AbstractBooleanTypeExpr. Linking and evaluation
 * both visit the left operand before the right one.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.IntExpr;

import org.xml.sax.SAXException;

final class IntEqualityExpr extends AbstractBooleanTypeExpr {
	private final IntExpr left, right;
	public IntEqualityExpr(IntExpr left, IntExpr right) {
		this.left = left;
		this.right = right;
	}
	/**
	 * booleanValue will be called at runtime to determine whether the comparison succeeded.
	 */
	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Both operands are always evaluated, left first, so an exception from the left side
		// surfaces before the right side runs.
		int n = left.intValue(focus, context);
		int m = right.intValue(focus, context);
		return n == m ? true : false;
	}
	
	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return booleanValue(focus, context);
	}

	@Override
	public void link(ExprLinkContext context) {
		left.link(context);
		right.link(context);
	}

	@Override
	public void showplan(XmlContentHandler ch, ExprPlanFormat reportStyle) throws SAXException {
		// Produces no plan output.
	}
}
