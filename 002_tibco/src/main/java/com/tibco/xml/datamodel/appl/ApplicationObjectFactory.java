/*
 * Provides the XiFactory that ApplicationObjectXiNode.getNodeFactory returns, as one shared
 * instance. Its working path is createNamespace, which wraps a NamespaceApplicationObject for the
 * given prefix and URI in an ApplicationObjectXiNode. ApplicationObjectXiNode.setNamespace expects
 * exactly that pairing when it casts its argument.
 */
package com.tibco.xml.datamodel.appl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

class ApplicationObjectFactory implements XiFactory {

  /**
   * This is the only instance, because the private constructor below keeps other code from
   * creating more, so every node shares this factory.
   */
  public static final XiFactory instance = (XiFactory) new ApplicationObjectFactory();
  private ApplicationObjectFactory() {
    super();
  }

  public XiNode copyNode(XiNode node) {
    return null;
  }

  public XiNode createAttribute(ExpandedName name, String stringValue) {
    return null;
  }

  public XiNode createAttribute(String qname, String stringValue) {
    return null;
  }

  public XiNode createComment(String data) {
    return null;
  }

  public XiNode createDocument() {
    return null;
  }

  public XiNode createDocument(String baseURI) {
    return null;
  }

  public XiNode createElement(ExpandedName name) {
    return null;
  }

  public XiNode createFragment() {
    return null;
  }

  public XiNode createNamespace(String prefix, String uri) {
    // The node is built with the one-argument constructor, so it has no parent yet and looks one
    // up lazily from the namespace object on its first parent or sibling access.
    return new ApplicationObjectXiNode(new NamespaceApplicationObject(prefix,uri));
  }

  public XiNode createProcessingInstruction(String data, String piTarget) {
    return null;
  }

  public XiNode createTextNode(String data) {
    return null;
  }

  public XiNode createAttribute(ExpandedName name, XmlTypedValue typedValue) {
    return null;
  }

  public XiNode createTextNode(XmlTypedValue value) {
    return null;
  }

  public XiNode createElement(ExpandedName name, XmlTypedValue typedValue) {
    return null;
  }

  public XiNode createElement(ExpandedName name, SmElement declaration,
      SmType type) {
    return null;
  }

  public XiNode createElement(ExpandedName name, String value) {
    return null;
  }

  public XiNode createFragment(String baseURI) {
    return null;
  }

  public XiNode createAttribute(ExpandedName name, XmlTypedValue typedValue,
      SmAttribute attributeDeclaration) {
    return null;
  }

}
