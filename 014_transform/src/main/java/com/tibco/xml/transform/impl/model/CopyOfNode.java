/*
 * Carries the attributes of a copy-of instruction, a select expression and an optional
 * copy-namespaces flag, and reports no children.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmCopyOf;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * The copy-of syntactic element.
 */
public class CopyOfNode extends AbstractTmElement implements TmCopyOf {

  private QmExprBundle select;
  /**
   * A Boolean rather than a boolean, so null can mean the flag was never set, distinct from an
   * explicit true or false.
   */
  private Boolean copyNamespaces;
  
  public CopyOfNode(TmNode parent) {
    super(parent);
  }

  public CopyOfNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.COPY_OF;
  }

  @Override
  public QmExprBundle getSelect() {
    return select;
  }

  @Override
  public void setSelect(QmExprBundle value) {
    select = value;
  }

  @Override
  public Boolean getCopyNamespaces() {
    return copyNamespaces;
  }

  @Override
  public void setCopyNamespaces(Boolean value) {
    copyNamespaces = value;
  }
  
  /**
   * Always false, matching getChildren, which always returns the shared EMPTY_CHILDREN array.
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
