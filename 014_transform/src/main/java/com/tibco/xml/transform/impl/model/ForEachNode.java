/*
 * Models a for-each instruction with a select expression, a list of sort specifications and a
 * template body. addChild sorts incoming nodes into those two lists by type, getChildren and
 * hasChildren read both lists, and normalize touches only the body. serialize emits an empty
 * FOR_EACH element without the select, sorts or body.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmForEach;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortList;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * The for-each instruction.
 */
public final class ForEachNode extends AbstractTmElement implements TmForEach {

  private QmExprBundle select;
  
  /**
   * Both lists are final and created with the node, so getSortList and getTemplateBody return the
   * very lists that addChild fills.
   */
  private final SortListImpl sortList = new SortListImpl();
  private final TemplateBodyList templateBody = new TemplateBodyList();

  
  public ForEachNode(TmNode parent) {
    super(parent);
  }

  public ForEachNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.FOR_EACH;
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
  public TmSortList getSortList() {
    return sortList;
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }
  
  @Override
  public void addChild(TmNode node) {
    // Checking TmSort before TmInsideTemplateBody decides where a node implementing both ends up:
    // in the sort list.
    if (node instanceof TmSort) {
      sortList.add((TmSort) node);
    } else if (node instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) node);
    } else {
      throw new UnsupportedOperationException();
    }
  }
  
  @Override
  public boolean hasChildren() {
    return sortList.size() > 0 || templateBody.size() > 0;
  }

  @Override
  public TmNode[] getChildren() {
    // Sorts precede body items in the arguments, regardless of the order in which addChild
    // received them.
    return concatChildren(sortList.toArray(), templateBody.toArray());
  }
  
  @Override
  public void normalize() {
    // The sort list is not normalized, only the body.
    templateBody.normalizeBodies();
  }

  public void serialize(XmlContentHandler out) throws SAXException {
  	out.startElement(ExprElementNames.FOR_EACH, null, XSDL.UNTYPED_ANY);
    out.endElement(ExprElementNames.FOR_EACH, null, XSDL.UNTYPED_ANY);
  }

}
