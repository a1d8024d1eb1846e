package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Expression used for filtering.
 * <p/>
 * This is a binary expression of the form
 * <pre>
 * 		FilterExpr Predicate
 * </pre>
 * 
 */
class FilterExpr extends BinaryExpr {
	/**
	 * Creates a new {@link FilterExpr}
	 * @param left The source for the filter
	 * @param right The filtering expression.
	 */
	public FilterExpr(Expr left, Expr right) {
		super(left, right);
	}
	
	public String operatorSymbol() {
		return "[]";
	}
	
	/**
	 * Executes this expression
	 * <p/>
	 * We execute the source and evaluate the filtering expression with each item
	 * as the focus, keeping the items for which the predicate holds.
	 * 
	 * @see com.tibco.xml.xpath.expr.BinaryExpr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence src = left.execute(focus, context);
		
		//Populate the focus for the filter
		DefaultExprFocus ff = new DefaultExprFocus();
		// One focus object is reused for every item. Its size stays the source length, while item
		// and position change on each pass.
		ff.size = src.size();
		
		ItemSequence target = new ItemSequence();
		for (int i = 0; i < src.size(); i++) {
			ff.item = src.getItem(i);
			// Positions are one-based, so the first item has position 1.
			ff.position = i+1;
			
			// The predicate runs once for each item, with that item as the focus.
			XmlSequence predicateResult = right.execute(ff, context);
			
			// Kept items stay in source order.
			if (PredicateSupport.predicateTruthValueInLegacyMode(predicateResult, ff)) {
				target.add(ff.item);
			}
		}
		return target;

	}
}
