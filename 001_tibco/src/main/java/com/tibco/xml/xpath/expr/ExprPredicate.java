package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * An ExprPredicate is a predicate attached to another expression.
 *
 */
public interface ExprPredicate {

  /**
   * Returns true if the expression matches the specified focus.
   * 
   * @param focus the expression focus.
   * @param context the expression context.
   * @return true if the expression matches the specified focus.
   * @throws ExprException this exceptions indicates an error condition, e.g. an eval error.
   */
  boolean matchesFocus(ExprFocus focus, ExprContext context) throws ExprException;

  /**
   * This method filters a sequence to only include the matching items, according to the predicate
   * test.
   * 
   * @param sequence the sequence to filter.
   * @param context the expression context.
   * @return the filtered sequence, which is an ordered subset of items from the original sequence.
   * @throws ExprException this exceptions indicates an error condition, e.g. an eval error.
   */
  XmlSequence filterSequence(XmlSequence sequence, ExprContext context) throws ExprException;
  
  /**
   * Exposes the predicate expressions behind matchesFocus and filterSequence. Callers that apply
   * several predicates process them in array order, each over the items kept by the previous one.
   */
  Expr[] getPredicates();

}
