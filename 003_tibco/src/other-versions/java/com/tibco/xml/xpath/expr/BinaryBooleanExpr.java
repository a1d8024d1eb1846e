/*
 * Holds the left and right operand expressions of a boolean-valued binary expression. Linking
 * visits the left operand before the right.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class BinaryBooleanExpr extends AbstractBooleanTypeExpr {
	
	protected final Expr lhs;
	
	protected final Expr rhs;
	
	public BinaryBooleanExpr(Expr lhs_, Expr rhs_) {
		lhs = lhs_;
		rhs = rhs_;
	}

	public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat) 
	throws SAXException {
		// Throws with the runtime class name, so every subclass that doesn't override showplan
		// reports plan display as unsupported.
		throw new UnsupportedOperationException(getClass().getName());
	}

	public final void link(ExprLinkContext context) {
		lhs.link(context);
		rhs.link(context);
	}

}
