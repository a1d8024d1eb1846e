/*
 * Models an in element whose only kept children are template body items. Unlike its sibling nodes,
 * addChild passes any other node to the superclass instead of rejecting it here. getChildren,
 * hasChildren and normalize read only the body list, so they reflect only the body items.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmIn;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

/**
 * The syntactic element in.
 */
public final class InNode extends AbstractTmMarkup implements TmIn {

  private final TemplateBodyList templateBody = new TemplateBodyList();

  public InNode(TmNode parent) {
    super(parent);
  }

  public InNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.IN;
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public void addChild(TmNode node) {
    if (node instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) node);
    } else {
      // What happens to non-body nodes, including null, is decided by the inherited addChild, not
      // by this class.
      super.addChild(node);
    }
  }
  
  @Override
  public boolean hasChildren() {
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
    // Normalization covers the body list only.
    templateBody.normalizeBodies();
  }

}
