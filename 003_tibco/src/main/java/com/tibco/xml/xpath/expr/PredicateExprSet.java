package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * A set of predicate expression.
 */
public interface PredicateExprSet {

	/**
	 * Tests that the expressions match the focus or not.
	 * 
	 * @param focus
	 *            The focus to try and match against.
	 * @param context
	 * 
	 * @return True if the predicate expressions match the focus.
	 */
	public boolean matches(ExprFocus focus, ExprContext context)
			throws ExprException;

	/**
	 * Filter a sequence using the predicate expressions.
	 * 
	 * @param sequence
	 *            The sequence to apply the predicate expressions to.
	 * @param context
	 * 
	 * @return A sequence of matching items.
	 */
	public XmlSequence filter(XmlSequence sequence, ExprContext context)
			throws ExprException;

	/**
	 * Returns the expressions held by this set as an array.
	 */
	public Expr[] getPredicates();

}
