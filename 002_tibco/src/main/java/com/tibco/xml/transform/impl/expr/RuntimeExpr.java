package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprSourceLocator;

/**
 * A RuntimeExpr is one which evaluates yes and no, but validates and throws
 * implementation-defined errors if these are not the actual values.
 */
abstract class RuntimeExpr extends XmlSequencePullExpr {

	private final Expr expr;

	private final ExprSourceLocator locator;

	public RuntimeExpr(Expr expr, ExprSourceLocator locator) {
		this.expr = expr;
		this.locator = locator;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
	 */
	public void link(ExprLinkContext lc) {
		// A null expr is allowed and means the flag defaults to false.
		if (expr != null) {
			expr.link(lc);
		}
	}

	/**
	 * Returns false when there is no expression. Otherwise the string value must be exactly "yes"
	 * or "no", matched case-sensitively, so "Yes" or " yes" is rejected.
	 */
	protected final boolean evaluateYesNo(ExprFocus focus, ExprContext context)
			throws ExprException {
		// Ensure the returned value is "yes" or "no", throw an error if not.
		if (expr != null) {
			String b;
			try {
				b = expr.stringValue(focus, context);
			} catch (ExprException e) {
				// Evaluation errors are reported against this expression's source location. The
				// locator must therefore be non-null whenever expr is.
				throw locator.wrap(e);
			}
			if ("yes".equals(b)) {
				return true;
			} else if ("no".equals(b)) {
				return false;
			} else {
				// Any other value, including an empty string, becomes a located yes-or-no error
				// carrying the offending value.
				throw this.locator.wrap(new TmYesOrNoAttributeException(b));
			}
		}
		return false;
	}
}
