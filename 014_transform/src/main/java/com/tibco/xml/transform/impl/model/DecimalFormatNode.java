/*
 * Represents a decimal-format declaration as a leaf node: it keeps only its parent and position,
 * and its child queries always report none.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmDecimalFormat;
import com.tibco.xml.transform.model.TmNode;

/**
 * The decimal-format declaration.
 */
public class DecimalFormatNode extends AbstractTmMarkup implements TmDecimalFormat {

  public DecimalFormatNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.DECIMAL_FORMAT;
  }

  /**
   * Paired with getChildren below, which returns EMPTY_CHILDREN, so both views agree that the node
   * is a leaf.
   */
  @Override
  public boolean hasChildren() {
    return false;
  }

  @Override
  public TmNode[] getChildren() {
    return EMPTY_CHILDREN;
  }

}
