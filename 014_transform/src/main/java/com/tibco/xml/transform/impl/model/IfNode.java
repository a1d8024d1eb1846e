/*
 * Models an if instruction with a test expression and a template body that children are added to.
 * The body list serves addChild, getChildren, hasChildren, normalize and serialize alike.
 * serialize writes an IF element containing an empty TEST element followed by the emitted body
 * items.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmIf;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * The if syntactic node.
 */
public final class IfNode extends AbstractTmElement implements TmIf {

  /**
   * Null until setTest is called; serialize does not write its value.
   */
  private QmExprBundle test;

  private final TemplateBodyList templateBody = new TemplateBodyList();

  public IfNode(TmNode parent) {
    super(parent);
  }

  public IfNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.IF;
  }

  @Override
  public QmExprBundle getTest() {
    return test;
  }

  @Override
  public void setTest(QmExprBundle value) {
    test = value;
  }

  @Override
  public void addChild(TmNode node) {
    // Null, or any node that is not a body item, throws UnsupportedOperationException.
    if (node instanceof TmInsideTemplateBody) {
      templateBody.add((TmInsideTemplateBody) node);
    } else {
      throw new UnsupportedOperationException();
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
    templateBody.normalizeBodies();
  }

  public void serialize(XmlContentHandler out) throws SAXException {
    out.startElement(ExprElementNames.IF, null, XSDL.UNTYPED_ANY);
    // The finally block emits the IF end event even if writing TEST or a body item throws, keeping
    // start and end events paired before the SAXException propagates.
    try {
      // TEST is opened and closed at once, so it appears as an empty child placed before any body
      // output.
      out.startElement(ExprElementNames.TEST, null, XSDL.UNTYPED_ANY);
      out.endElement(ExprElementNames.TEST, null, XSDL.UNTYPED_ANY);
      
      if (templateBody != null) {
        templateBody.emitBodies(out);
      }
    } finally {
      out.endElement(ExprElementNames.IF, null, XSDL.UNTYPED_ANY);
    }
  }

}
