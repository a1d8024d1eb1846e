package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Class Document models the XML data model Document node.
 */
public final class Document extends ContainerNode {

  /**
   * The base URI information associated with this node.
   */
  private String baseURI;

  /**
   * Constructor for Document.
   */
  public Document() {
    super(XmlNodeKind.DOCUMENT);
    this.baseURI = null;
  }

  /**
   * Constructor for Document with base URI information for the document node.
   * 
   * @param baseURI The base URI information for this document.
   */
  public Document(String baseURI) {
    super(XmlNodeKind.DOCUMENT);
    this.baseURI = baseURI;
  }

  /**
   * {@inheritDoc}
   */
  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.DOCUMENT;
  }

  /**
   * {@inheritDoc}
   */
  public ExpandedName getName() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public String getBaseURI() {
    return baseURI;
  }

  /**
   * {@inheritDoc}
   */
  public boolean getPreserveWhitespace() {
    return false;
  }

  /**
   * Returns the base URI of the document as its system id.
   */
  public String getSystemId() {
    // The system id and the base URI are the same field, so setBaseURI changes both.
    return baseURI;
  }

  /**
   * Sets the base URI of the document.
   * 
   * @param baseURI The base URI of the document.
   */
  public void setBaseURI(String baseURI) {
    this.baseURI = baseURI;
  }

  /**
   * {@inheritDoc}
   */
  public String getPrefix() {
    throw new UndefinedPropertyException("prefix", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode appendChild(XiNode newChild) {
    return insertBefore(newChild, null);
  }

  /**
   * {@inheritDoc}
   */
  public XiNode insertBefore(final XiNode newChild, final XiNode refChild) {
    XmlNodeKind nodeKind = newChild.getNodeKind();
    if (nodeKind == XmlNodeKind.ATTRIBUTE ||
        nodeKind == XmlNodeKind.DOCUMENT ||
        nodeKind == XmlNodeKind.NAMESPACE) {
      /* Cannot add these node-kinds */
      throw new IllegalArgumentException("Invalid node type for document child");
    }
    // Only the parent link of refChild is checked here. The kind of newChild was already checked
    // above.
    if (refChild != null && refChild.getParentNode() != this) {
      throw new IllegalArgumentException("Insert-before node is not a child of this document");
    }

    // A fragment is never linked in itself. Its children are spliced in one by one, and each goes
    // back through insertBefore, so the per-kind rules apply to every child.
    if (nodeKind == XmlNodeKind.FRAGMENT)
    {
      /*
       * Count the number of element children for fragment
       */
      int numElemChildren = countElementChildren(newChild);

      /*
       * If there is already a document element as a child, add 1
       */
      if (getDocumentElement(this) != null) {
        numElemChildren += 1;
      }

      /*
       * Check number of element children against 1
       */
      if (numElemChildren > 1) {
        // The count is checked before anything moves, so a rejected fragment leaves both trees
        // unchanged. For example, a fragment with one element added to a document that already has
        // an element gives 1 + 1 = 2 and throws.
        throw new IllegalArgumentException("A document may contain at most one child element");
      }

      /* Insert each child of node at refChild */
      if (newChild.hasChildNodes())
      {
        // The next sibling is read before the move because removing a kid from the fragment
        // unlinks its sibling pointers.
        for (XiNode kid = newChild.getFirstChild(); kid != null;)
        {
          /* Get next kid before this one is moved */
          final XiNode nextKid = kid.getNextSibling();
          /* Remove before inserting to avoid recursively adding to self */
          newChild.removeChild(kid);
          // Every kid goes before the same refChild, so the fragment keeps its order. With a null
          // refChild, each kid is appended in turn.
          insertBefore(kid, refChild);
          kid = nextKid;
        }
      }
      // This looks up the document element after the children have been moved, so an element that
      // came from the fragment is found here.
      XiNode documentElementNode = this.getDocumentElement(this);
      if (documentElementNode == null) {
        /*
         * At this point, we're supposed to be able to know we're going to succeed
         * in having a document element as a child of the document
         */
        documentElementNode = newChild.getFirstChild();
        while (documentElementNode != null &&
               documentElementNode.getNodeKind() != XmlNodeKind.ELEMENT) {
          documentElementNode = documentElementNode.getNextSibling();
        }
      }
      /* Move the fragment's namespace decls to the document element */
      if (newChild.hasNamespaces() && documentElementNode != null)
      {
        // A document cannot hold namespace declarations (setNamespace throws), so the fragment's
        // declarations go onto the document element. Without a document element they stay on the
        // fragment.
        for (XiNode ns = newChild.getFirstNamespace(); ns != null;)
        {
          // The next namespace is read before removeNamespace unlinks the current one.
          final XiNode nextNS = ns.getNextSibling();
          /* Remove before inserting to avoid recursively adding to self */
          newChild.removeNamespace(ns.getPrefix());
          /* Add namespace node to document element */
          documentElementNode.setNamespace(ns);
          ns = nextNS;
        }
      }
      // The returned node is the last one placed, which is the node now just before refChild, or
      // the document's last child when appending. For an empty fragment this is whatever already
      // stood there, and it may be null.
      if (refChild != null) {
        return refChild.getPreviousSibling();
      }
      return this.getLastChild();
    }
    else {
      // These checks run only when Debug.enabled. Otherwise a second document element or a node
      // still linked elsewhere is not rejected on this path.
      if (Debug.enabled) {
        /* Check for adding a second document element */
        if (nodeKind == XmlNodeKind.ELEMENT) {
          checkNoDocumentElement(this);
        }
        /* Throw exception if a node is moved without first removing. */
        if (newChild.getPreviousSibling() != null &&
            newChild.equals(newChild.getPreviousSibling().getNextSibling())) {
          // A previous sibling that points back to newChild means newChild is still linked into
          // some parent's child list.
          throw new IllegalArgumentException(
                "A node to be added must first be removed from its current parent");
        }
        if (newChild.getNextSibling() != null &&
            newChild.equals(newChild.getNextSibling().getPreviousSibling())) {
          throw new IllegalArgumentException(
                "A node to be added must first be removed from its current parent");
        }
      }
      // Both nodes must be XiDefaultNode. Any other implementation fails with ClassCastException,
      // and a null refChild means append.
      doInsertChild((XiDefaultNode)newChild, (XiDefaultNode)refChild);
      return newChild;
    }
  }

  /**
   * {@inheritDoc}
   */
  public XiNode removeChild(XiNode oldChild) {
    return removeChild(oldChild, true);
  }

  /**
   * Removes the specified child from this node.
   * 
   * @param oldChild The child node to remove.
   * @param detach Passed on to the removal of the child.
   * 
   * @return The removed child node.
   */
  public XiNode removeChild(XiNode oldChild, boolean detach) {
    // The preconditions of removeChild are checked only in debug mode.
    if (Debug.enabled) {
      removeChildPrecondition(oldChild);
    }
    doRemoveChild((XiDefaultNode)oldChild, detach);
    return oldChild;
  }

  /**
   * {@inheritDoc}
   */
  public XiNode copy() {
    XiNode retval = new Document(getBaseURI());
    // copy all children over
    for (XiNode child = getFirstChild(); child != null; child = child.getNextSibling()) {
      // Each child goes through appendChild, so the copy passes the same checks as hand-built
      // content. The base URI is carried over.
      retval.appendChild(child.copy());
    }
    return retval;
  }

  /**
   * {@inheritDoc}
   */
  public void serialize(XmlSequenceHandler handler)
      throws SAXException {
    content(handler);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void content(XmlContentHandler handler)
      throws SAXException {
    handler.startDocument();
    try {
      for (XiDefaultNode child = m_head; child != null; child = child.m_nextSibling) {
        child.content(handler);
      }
    }
    finally {
      // endDocument runs even when a child throws, so the handler always receives a matching start
      // and end.
      handler.endDocument();
    }
  }

  /**
   * {@inheritDoc}
   */
  public void serialize(XmlContentHandler handler)
      throws SAXException {
    content(handler);
  }

  /**
   * Gets the document element, i.e. the root element or top-most element of the document.
   * 
   * @return The document element, or null if the document does not contain any
   * child elements.
   * 
   */
  public Element getDocumentElement() {
    for (XiNode child = getFirstChild(); child != null; child = child.getNextSibling()) {

      // This tests the Java type Element, not the node kind, and returns the first element child
      // in document order.
      if (child instanceof Element) {
        return (Element)child;
      }
    }
    return null;
  }

  /**
   * Return whether this node has declared attributes.
   * 
   * @return <code>true</code> if this node has declared attributes, <code>false</code> 
   * otherwise.
   */
  public boolean hasAttributes() {
    // Attribute reads return empty values, while the attribute setters and removeAttribute throw
    // UndefinedPropertyException.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public String getAttributeStringValue(ExpandedName expName) {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public XmlTypedValue getAttributeTypedValue(ExpandedName expName) {
    return AtomSequence.EMPTY;
  }

  /**
   * {@inheritDoc}
   */
  public Enumeration getAttributeNames() {
    return Collections.enumeration(Collections.EMPTY_LIST);
  }

  /**
   * {@inheritDoc}
   */
  public Iterator getAttributes() {
    return Iterators.EMPTY;
  }

  /**
   * {@inheritDoc}
   */
  public Iterator getAttributes(XmlNodeTest test) {
    return Iterators.EMPTY;
  }

  /**
   * {@inheritDoc}
   */
  public XiNode getFirstAttribute() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public XmlTreeNode getAttributeTreeNode(ExpandedName expName) {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public XiNode getAttribute(ExpandedName expName) {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void setAttribute(XiNode attr) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode setAttributeStringValue(ExpandedName expName, String value) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode setAttributeTypedValue(ExpandedName expName, XmlTypedValue typedValue) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode setAttributeTypedValue(ExpandedName expName, XmlTypedValue typedValue,
      SmAttribute attributeType) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode removeAttribute(ExpandedName expName) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  /**
   * Return whether this node has declared namespaces.
   * 
   * @return <code>true</code> if this node has declared namespaces, <code>false</code> 
   * otherwise.
   */
  public boolean hasNamespaces() {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  public XiNode getFirstNamespace() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public XiNode getNamespace(String lnPrefix) {
    // This throws, unlike getFirstNamespace and getNamespaces, which return empty results.
    throw new UndefinedPropertyException("namespaces", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public Iterator getNamespaces() {
    return Iterators.EMPTY;
  }

  /**
   * {@inheritDoc}
   */
  public Iterator getNamespaces(XmlNodeTest test) {
    return Iterators.EMPTY;
  }

  /**
   * {@inheritDoc}
   */
  public void setNamespace(XiNode decl) {
    throw new UndefinedPropertyException("namespaces", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode setNamespace(String prefix, String namespaceURI) {
    throw new UndefinedPropertyException("namespaces", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public XiNode removeNamespace(String prefix) {
    throw new UndefinedPropertyException("namespaces", getNodeKind());
  }

  /**
   * {@inheritDoc}
   */
  public void prefixMappings(XmlContentHandler handler) {
  }

  /**
   * {@inheritDoc}
   */
  public SmDataComponent getDeclaration() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void setDeclaration(SmDataComponent dec) {
  }

  /**
   * {@inheritDoc}
   */
  public SmType getType() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void setType(SmType type) {
  }

  /**
   * {@inheritDoc}
   */
  public XmlValidity getValidity() {
    return null;
  }

  /**
   * {@inheritDoc}
   */
  public void setValidity(XmlValidity validity) {
  }

  /**
   * Returns the locally declared prefixes; a document declares none.
   * 
   * @return An empty <code>Iterator</code>.
   */
  public Iterator getLocalPrefixes() {
    return Iterators.EMPTY;
  }

  /**
   * Only direct children are counted, and elements nested deeper do not add to the total.
   */
  private static int countElementChildren(final XiNode node)
  {
    int count = 0;
    for (XiNode child = node.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
        count++;
      }
    }
    return count;
  }
}
