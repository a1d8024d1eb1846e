/*
 * Holds a parsed comment instruction as a tree node: an optional select expression plus a list of
 * nested template body instructions. Children arrive through addChild and are exposed by
 * getChildren and hasChildren, and normalize delegates to the same body list, so every child
 * should be added before normalizing.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmComment;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * The comment syntactic element.
 */
public final class CommentNode extends AbstractTmElement implements TmComment {

  /**
   * Null until setSelect is called; it is stored and returned unchanged.
   */
  private QmExprBundle select;

  /**
   * Final and created with the node, so getTemplateBody never returns null and every accepted
   * child lands in this one list.
   */
  private final TemplateBodyList templateBody = new TemplateBodyList();

  public CommentNode(TmNode parent) {
    super(parent);
  }

  public CommentNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.COMMENT;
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
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public void addChild(TmNode node) {
    //if its a template body, add it to the template body
    if (node instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) node);
    } else {
      //throw exception if adding some other unrecognized node type
      throw new UnsupportedOperationException();
    }
  }
  
  @Override
  public boolean hasChildren() {
    // True exactly when getChildren would return the body array rather than EMPTY_CHILDREN.
    if (templateBody.size() > 0) {
      return true;
    }
    return false;
  }

  @Override
  public TmNode[] getChildren() {
    if (templateBody.size() != 0) {
      return templateBody.toArray();
    } else {
      return EMPTY_CHILDREN;
    }
  }

  @Override
  public void normalize() {
    templateBody.normalizeBodies();
  }

}
