/*
 * Models an element-construction instruction with its name and namespace held as TmAVT values,
 * optional attribute sets and a nested template body. Children enter only through addChild, which
 * accepts template body items and rejects everything else. getChildren, hasChildren and normalize
 * then read that same body list. serialize writes only an ELEMENT start event and an ELEMENT end
 * event.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAVT;
import com.tibco.xml.transform.model.TmElement;
import com.tibco.xml.transform.model.TmInsideTemplateBody;
import com.tibco.xml.transform.model.TmInsideTemplateBodyList;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * The element syntactic node.
 */
public final class ElementNode extends AbstractTmElement implements TmElement {

  /**
   * Null until setNamespace is called; it is set and read independently of name.
   */
  private TmAVT namespace;

  private TmAVT name;

  private final TemplateBodyList templateBody = new TemplateBodyList();

  private ExpandedName[] useAttributeSets;

  public ElementNode(TmNode parent) {
    super(parent);
  }

  public ElementNode(TmNode parent, int columnNumber, int lineNumber) {
    super(parent, columnNumber, lineNumber);
  }

  @Override
  public ExpandedName getXmlName() {
    return ExprElementNames.ELEMENT;
  }

  @Override
  public TmAVT getName() {
    return name;
  }

  @Override
  public void setName(TmAVT value) {
    name = value;
  }

  @Override
  public TmAVT getNamespace() {
    return namespace;
  }

  @Override
  public void setNamespace(TmAVT value) {
    namespace = value;
  }

  @Override
  public ExpandedName[] getUseAttributeSets() {
    return useAttributeSets;
  }

  @Override
  public void setUseAttributeSets(ExpandedName[] value) {
    useAttributeSets = value;
  }

  @Override
  public TmInsideTemplateBodyList getTemplateBody() {
    return templateBody;
  }

  @Override
  public void addChild(TmNode node) {
    // A null argument fails instanceof and so throws UnsupportedOperationException, like any other
    // non-body node.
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
    // A non-empty body yields the body list's own array; an empty one yields the shared
    // EMPTY_CHILDREN constant instead of a fresh array.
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
    // Nothing is emitted between these two events; the name, namespace, attribute sets and body
    // are not written by this method.
    out.startElement(ExprElementNames.ELEMENT, null, XSDL.UNTYPED_ANY);
    out.endElement(ExprElementNames.ELEMENT, null, XSDL.UNTYPED_ANY);
  }

}
