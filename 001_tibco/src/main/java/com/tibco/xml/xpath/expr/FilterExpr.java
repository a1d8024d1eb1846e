package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * An expression to capture the value of a filterExpr, consisting of a primaryExpr followed by a
 * predicate. FilterExpr does
 * <em>not</em> apply a node sorting function to the results evaluated from {@link #lhs}.
 */
class FilterExpr extends BinaryOperatorExpr {

  /**
   * @see Expr#getOperator()
   */
  public String getOperator() {
    // Unlike path steps, this filter does not sort lhs results; items stay in the order lhs
    // produced them.
    return "[]";
  }

  /**
   * @see Expr#execute(ExprFocus, ExprContext)
   */
  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    XmlSequence value = lhs.execute(focus, context);

    // A fresh focus, so the predicate sees the item, position and size from lhs's result, not from
    // the outer focus.
    DefaultExprFocus focus2 = new DefaultExprFocus();
    focus2.size = value.size();

    // Always a new sequence, even for zero or one match, and always in lhs order.
    ItemSequence itemSequence = new ItemSequence();

    for (int n = 0; n < value.size(); n++) {
      focus2.item = value.getItem(n);
      focus2.position = n + 1; // positions are 1-based

      XmlSequence predValue = rhs.execute(focus2, context);
      // Same rules as path predicates: a numeric result such as 2 keeps only the item at position
      // 2.
      if (PredicateEvaluator2.predicateMatches(predValue, focus2)) {
        itemSequence.add(focus2.item);
      }
    }
    return itemSequence;
  }

  /**
   * @param lhs the expression whose items are filtered.
   * @param rhs the predicate.
   **/
  public FilterExpr(Expr lhs, Expr rhs) {
    super(lhs, rhs);
  }

}
