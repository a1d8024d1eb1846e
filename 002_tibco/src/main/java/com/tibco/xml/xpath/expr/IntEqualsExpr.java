/*
 * Compares two int-valued operands for equality. The left operand is evaluated first, then the
 * right, both with the same focus and context, and the answer is the same whether its boolean or
 * its effective boolean value is asked for.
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

/**
 * This boolean expression returns true if the int value of its left operand is equal to the int value of its right
 * operand.
 * 
 */
final class IntEqualsExpr extends AbstractBooleanTypeExpr {

	private final IntExpr leftOperand;
	private final IntExpr rightOperand;

	public IntEqualsExpr(IntExpr leftOperand, IntExpr rightOperand) {
		this.leftOperand = leftOperand;
		this.rightOperand = rightOperand;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean booleanValue(final ExprFocus focus, final ExprContext context) throws ExprException {
		// Both operands are always evaluated, left first, so an exception from the left one is
		// thrown before the right is touched; 3 and 3 give true.
		final int left = leftOperand.intValue(focus, context);
		final int right = rightOperand.intValue(focus, context);

		return left == right;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean effectiveBooleanValue(final ExprFocus focus, final ExprContext ec) throws ExprException {
		// Delegates to booleanValue because the result is already a single boolean.
		return booleanValue(focus, ec);
	}
	
	public void showplan(XmlContentHandler ch, ExprPlanFormat format)
			throws SAXException {
	}
	
	/**
	 * Linking is forwarded to both operands in the same left-then-right order.
	 */
	public void link(ExprLinkContext linkContext) {
		leftOperand.link(linkContext);
		rightOperand.link(linkContext);
	}

}
