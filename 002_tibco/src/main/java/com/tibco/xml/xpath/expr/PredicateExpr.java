/*
 * Evaluates the left operand once, then runs the right operand against each resulting item with a
 * focus whose size is the item count and whose position is the 1-based index. It keeps, in their
 * original order, the items for which PredicateSupport judges that result true.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Filters the items of the left operand by the predicate in the right operand.
 * 
 */
class PredicateExpr extends BinaryExpr {


	public PredicateExpr(Expr operand1, Expr operand2) {
		super(operand1,operand2);
	}

	
	@Override
	public String getOperatorSymbol() {
		return "[]";
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence seq = lhs.execute(focus, context);
		// A single focus is reused for every item, so its item and position are overwritten on
		// each pass of the loop.
		DefaultExprFocus initialFocus = new DefaultExprFocus();
		initialFocus.size = seq.size();
		ItemSequence results = new ItemSequence();
		for (int i = 0; i < seq.size(); i ++) {
			initialFocus.item = seq.getItem(i);
			//XPath positions start at 1
			initialFocus.position = i+1;
			final XmlSequence expressionResult = rhs.execute(initialFocus, context);
			if (PredicateSupport.predicateTruthValueInLegacyMode(expressionResult, initialFocus)) {
				results.add(initialFocus.item);
			}
		}
		return results;
	}


}
