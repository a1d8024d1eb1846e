package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmExpr;

/**
 * Abstract superclass for Axis Implementations
 * 
 */
abstract class AxisExpr extends AbstractExpr {

	public AxisExpr() {
		super();
  }

  /**
   * Axes take no operands of their own; the inherited children array is returned.
   */
  public final QmExpr[] getQmChildren() {
    return children;
  }

  /**
   * Overridden in subclasses because some axes are multilevel and some are not.
   */
  public abstract boolean isMultiLevel();
  /**
   * True when the axis reaches nodes outside the focus node's subtree, as the following axes do.
   */
  public abstract boolean hasNonSubTreeTraversal();
  public abstract Axis getAxis();

}
