/*
 * Models a for instruction that binds a variable name to a select expression, with an optional
 * declared sequence type, and holds a template body as its only children. addChild admits body
 * items and rejects everything else. The body list backs getChildren, hasChildren and normalize,
 * and serialize writes an empty FOR element.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmFor;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * The for instruction.
 */
public final class ForNode extends AbstractTmElement implements TmFor {
  
  /**
   * The name, select and type fields start null and are only stored and returned; no method here
   * reads them for children or for serialization.
   */
  private ExpandedName name;
  private QmExprBundle select;
  private SmSequenceTypeBundle type;

  private final TemplateBodyList templateBody = new TemplateBodyList();
  
  public ForNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.FOR;
  }

  @Override
  public ExpandedName getName() {
    return name;
  }

  @Override
  public void setName(ExpandedName value) {
    name = value;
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
  public SmSequenceTypeBundle getType() {
    return type;
  }

  @Override
  public void setType(SmSequenceTypeBundle value) {
    type = value;
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public void normalize() {
    templateBody.normalizeBodies();
  }

  @Override
  public void addChild(TmNode node) {
    // Null input fails this test and throws UnsupportedOperationException.
    if (node instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) node);
    } else {
      throw new UnsupportedOperationException();
    }
  }
  
  @Override
  public boolean hasChildren() {
    // Mirrors getChildren: a non-empty body gives true and the body array, an empty one gives
    // false and EMPTY_CHILDREN.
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
  
  public void serialize(XmlContentHandler out) throws SAXException {
  	// Only the element name is written; the variable name, select expression, type and body
  	// produce no events here.
  	out.startElement(ExprElementNames.FOR, null, XSDL.UNTYPED_ANY);
    out.endElement(ExprElementNames.FOR, null, XSDL.UNTYPED_ANY);
  }

}
