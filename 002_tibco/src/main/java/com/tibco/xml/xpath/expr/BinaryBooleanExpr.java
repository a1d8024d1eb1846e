/*
 * Holds the two operand expressions shared by binary boolean expressions. Linking passes the link
 * context to the left operand and then to the right one. Plan output is not supported.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Base class for expressions which return booleans
 */
abstract class BinaryBooleanExpr extends AbstractBooleanTypeExpr {

	protected final Expr lhs;
	protected final Expr rhs;
	
	public BinaryBooleanExpr(Expr lhsExpr, Expr rhsExpr) {
		this.lhs = lhsExpr;
		this.rhs = rhsExpr;
	}

	public final void link(ExprLinkContext cntx) {
		lhs.link(cntx);
		rhs.link(cntx);
	}

	public void showplan(XmlContentHandler handler, ExprPlanFormat format)
			throws SAXException {
		// Subclasses that do not override showplan fail here, and the message is their class name.
		throw new UnsupportedOperationException(getClass().getName());
	}
}
