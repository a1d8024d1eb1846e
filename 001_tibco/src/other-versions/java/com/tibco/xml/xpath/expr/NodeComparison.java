/*
 * Tests two node operands for a relation that subclasses define through isSameNode. execute
 * evaluates each operand and returns the empty sequence if either is empty. Otherwise it requires
 * a single node on each side, adapts each node to an XmlCursor and wraps the boolean answer as an
 * XsBoolean item.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Abstract class for expressions that compare node identities.
 */
abstract class NodeComparison extends BinaryOperatorExpr {


  public XmlSequence execute(ExprFocus focus, ExprContext host) throws ExprException {
    
    final XmlSequence left = lhs.execute(focus, host);
    if (left.isEmpty()) {
      // "If either operand is an empty sequence, the result is an empty sequence."
      return ItemSequence.EMPTY;
    }
    if (!left.isSingleton()) {
      throw new ExprException("LHS is multiple items in node comparison.");
    }
    if (!left.isNodeSet()) {
      throw new ExprException("LHS is not a node in node comparison.");
    }
    // The right operand is evaluated only after the left passes its checks, so an empty or invalid
    // left means the right is never run.
    final XmlSequence right = rhs.execute(focus, host);
    if (right.isEmpty()) {
      // "If either operand is an empty sequence, the result is an empty sequence."
      return ItemSequence.EMPTY;
    }
    if (!right.isSingleton())
      throw new ExprException("RHS is multiple items in node comparison.");
    if (!right.isNodeSet())
      throw new ExprException("RHS is not a node in node comparison.");

    final XmlCursor l, r;
    final XmlItem i = left.getItem(0);
    // An XiNode item is wrapped in a cursor adapter and an existing cursor is used directly; any
    // other item type throws RuntimeException.
    if (i instanceof XiNode) {
      l = new XmlCursor4XiNode((XiNode)i);
    } else if (i instanceof XmlCursor) {
      l = (XmlCursor)i;
    } else {
      throw new RuntimeException();
    }
    final XmlItem j = right.getItem(0);
    if (j instanceof XiNode) {
      r = new XmlCursor4XiNode((XiNode)j);
    } else if (j instanceof XmlCursor) {
      r = (XmlCursor)j;
    } else {
      throw new RuntimeException();
    }
    final boolean result = isSameNode(l, r);
    // Returns the shared XsBoolean constants rather than building new items.
    return result? XsBoolean.TRUE : XsBoolean.FALSE;

  }

  public abstract boolean isSameNode(XmlCursor node1, XmlCursor node2);

  /**
   * Constructor.
   * 
   * @param lhs
   * @param rhs
   */
  public NodeComparison(Expr lhs, Expr rhs) {
    super(lhs, rhs);
  }
}
