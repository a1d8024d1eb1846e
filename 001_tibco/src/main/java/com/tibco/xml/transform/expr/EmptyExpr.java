/*
 * Supplies one shared expression whose value is always the empty sequence. The streaming execute
 * writes nothing to the handler, the sequence execute returns ItemSequence.EMPTY, and link has
 * nothing to resolve.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

/**
 * A singleton empty set expression
 */
final class EmptyExpr extends AbstractExpr {
	/**
	 * Single shared instance; the private constructor blocks any other, so callers obtain it
	 * through getInstance.
	 */
	private final static Expr INSTANCE = new EmptyExpr();
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext functions) {
	}

	public void showplan(XmlContentHandler handler,
	                     ExprPlanFormat queryLanguage) {
		// No plan is produced for any format; asking for one always throws, with the class name as
		// the message.
		throw new UnsupportedOperationException(getClass().getName());
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
	 */
	public void execute(ExprFocus focus,
						ExprContext context,
						XmlSequenceHandler handler) {
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xpath.expr.AbstractExpr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return ItemSequence.EMPTY;
	}
	
	public static Expr getInstance() {
		return INSTANCE;
	}
	
	private EmptyExpr() {}

}
