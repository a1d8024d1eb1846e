package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

/**
 * Static helpers only, shared by FilterExpr and path evaluation.
 */
public final class PredicateEvaluator2 {
  /**
   * Given an unfiltered list of nodes, and a list of predicates, returns the list of nodes which
   * satisfy those predicates.
   * 
   * @param sequence the sequence to be filtered.
   * @param predicates the predicates to be satisfied.
   * @param context the ExprContext.
   * @return the sequence of nodes from 'nodes' which satisfy all predicates.
   * @throws ExprException if the predicates cannot be evaluated.
   */
  public static XmlSequence applyPredicates(XmlSequence sequence, Expr[] predicates,
                                            ExprContext context) throws ExprException {
    XmlSequence nodes = sequence;
    for (int i = 0; i < predicates.length; i++) {
      Expr predicate = predicates[i];
      // No ItemSequence is built while at most one item matches. A single match is then used
      // directly as the sequence.
      XmlItem first = null;
      XmlSequence list = null;

      DefaultExprFocus focus = new DefaultExprFocus();
      // Each predicate runs over the survivors of the previous one, so positions restart. For
      // [2][1] the second predicate sees only one item, at position 1.
      focus.size = nodes.size();

      for (int j = 0; j < focus.size; j++) {
        focus.item = nodes.getItem(j);
        // Positions are 1-based, so j + 1.
        focus.position = j + 1;
        if (predicateMatches(predicate.execute(focus, context), focus)) {
          if (null == first) {
            first = focus.item;
          } else {
            if (null == list) {
              // The list is created only on the second match and is seeded with the first, so
              // document order is kept.
              list = new ItemSequence();
              ((ItemSequence) list).add(first);
              ((ItemSequence) list).add(focus.item);
            } else {
              ((ItemSequence) list).add(focus.item);
            }
          }
        } // end if
      } // end for: Let N = 1 ... ContextSize
      if (null != list) {
        nodes = list;
      } else if (null != first) {
        nodes = first;
      } else {
        // With no matches, any later predicates run over zero items.
        nodes = ItemSequence.EMPTY;
      }
    }

    return nodes;
  }

  public static boolean predicateMatches(XmlSequence evaluationResult, ExprFocus focus)
    throws ExprException {
    // Rules: empty is false. A single number is true only when it equals the context position, so
    // 2.0 matches position 2 only. A single boolean is its own value. A single non-atomic item is
    // true. More than one item gives isNodeSet().
    int size = evaluationResult.size();
    if (size == 0) return false;
    if (1 == size) {
      XmlItem item = evaluationResult.getItem(0); 

      if (item instanceof XmlAtomicValue) {
        XmlAtomicValue atom = (XmlAtomicValue) item;
        XmlUberType ut = atom.getUberType();
        // Exact type checks come before the isA subtype checks below.
        if (UT.DOUBLE == ut) {
          try {
            return (atom.castAsDouble() == focus.getContextPosition());
          } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
          }
        }
        if (UT.BOOLEAN == ut) {
          try {
            return atom.castAsBoolean();
          } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
          }
        }
        if (UT.INT == ut) {
          try {
            return (atom.castAsInt() == focus.getContextPosition());
          } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
          }
        }
        if (ut.isA(UT.NUMBER)) {
          try {
            return (atom.castAsDouble() == focus.getContextPosition());
          } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
          }
        }
        if (ut.isA(UT.BOOLEAN)) {
          try {
            return atom.castAsBoolean();
          } catch (XmlAtomicValueCastException e) {
            throw new RuntimeException();
          }
        }
        // Any other single atomic value, such as a string, gives its boolean value.
        return EffectiveBoolean.effectiveBooleanValue(evaluationResult);
      }
    } else return evaluationResult.isNodeSet();
    // Reached only for a single non-atomic item.
    return true;
  }

}
