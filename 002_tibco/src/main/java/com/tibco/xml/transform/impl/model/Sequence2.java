/*
 * Models xsl:sequence as a leaf node that holds only a select expression; it has no children, and
 * its single constructor requires the source line and column.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSequence;
import com.tibco.xml.xquery.model.QmExprBundle;

public final class Sequence2 extends MarkupExpr
  implements TmSequence
{
  /**
   * Null until setSelect is called; it is the node's only content, because getChildren always
   * returns EMPTY_NODES.
   */
  private QmExprBundle select;

  public Sequence2 (final TmNode context, final int lineNumber1, final int columnNumber1)
  {
    super (context, lineNumber1, columnNumber1);
  }

  public ExpandedName getXmlName ()
  {
    return XslConstants.XSL_SEQUENCE;
  }

  public QmExprBundle getSelect ()
  {
    return select;
  }

  public void setSelect (final QmExprBundle select)
  {
    this.select = select;
  }

  public boolean hasChildren ()
  {
    return false;
  }

  public TmNode [] getChildren ()
  {
    return EMPTY_NODES;
  }

}
