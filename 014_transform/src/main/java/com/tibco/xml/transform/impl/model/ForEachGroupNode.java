/*
 * Models a for-each-group instruction: a select expression, four grouping settings (two
 * expressions and two patterns), a sort list and a template body. addChild routes sort nodes and
 * body nodes into separate lists, and getChildren passes the sorts ahead of the body items. The
 * child order callers see therefore follows the kind of node, not the order in which nodes were
 * added. Only the body is normalized, and serialize writes just an empty FOR_EACH_GROUP element.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmForEachGroup;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortList;
import com.tibco.xml.xpath.pattern.XPathPatternNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * The for-each-group syntactic element.
 */
public final class ForEachGroupNode extends AbstractTmElement implements TmForEachGroup {

  private QmExprBundle select;
  /**
   * The four grouping fields all start null and are set independently through their own setters;
   * the class accepts any combination of them.
   */
  private QmExprBundle groupBy;
  private QmExprBundle groupAdjacent;
  private XPathPatternNode groupStartingWith;
  private XPathPatternNode groupEndingWith;

  private final SortListImpl sortList = new SortListImpl();
  private final TemplateBodyList templateBody = new TemplateBodyList();

  
  public ForEachGroupNode(TmNode parent, int line, int column) {
    super(parent, line, column);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.FOR_EACH_GROUP;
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
  public QmExprBundle getGroupBy() {
    return groupBy;
  }

  @Override
  public void setGroupBy(QmExprBundle value) {
    groupBy = value;
  }

  @Override
  public QmExprBundle getGroupAdjacent() {
    return groupAdjacent;
  }

  @Override
  public void setGroupAdjacent(QmExprBundle value) {
    groupAdjacent = value;
  }

  @Override
  public XPathPatternNode getGroupStartingWith() {
    return groupStartingWith;
  }

  @Override
  public void setGroupStartingWith(XPathPatternNode value) {
    groupStartingWith = value;
  }

  @Override
  public XPathPatternNode getGroupEndingWith() {
    return groupEndingWith;
  }

  @Override
  public void setGroupEndingWith(XPathPatternNode value) {
    groupEndingWith = value;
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
    // TmSort is tested first, so a node implementing both interfaces goes to the sort list.
    // Anything else, including null, throws UnsupportedOperationException.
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
    // True when either list is non-empty; for example, one sort and no body items still gives
    // true.
    return sortList.size() > 0 || templateBody.size() > 0;
  }

  @Override
  public TmNode[] getChildren() {
    // The sort array is passed first and the body array second. So if three body items are added
    // before two sorts, the sorts still come ahead of the body in the arguments.
    return concatChildren(sortList.toArray(), templateBody.toArray());
  }
  
  @Override
  public void normalize() {
    templateBody.normalizeBodies();
  }

  public void serialize(XmlContentHandler out) throws SAXException {
  	out.startElement(ExprElementNames.FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
    out.endElement(ExprElementNames.FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
  }

}
