/*
 * Holds an ordered list of child nodes plus a separate list of namespace nodes, with no name, no
 * attributes and no schema declaration, type or validity. Every insertion, including appendChild,
 * goes through insertBefore, which checks the new node's kind and position. Inserting another
 * fragment empties that fragment: its children move across one by one, then its namespaces.
 * Serialization sends the namespace prefix mappings first, then the children, wrapped in
 * startFragment/endFragment when the handler supports it. The base URI also serves as the system
 * id.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentHandlerFragment;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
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
 * A XiNode implementation which represents a document fragment.
 * Applications may use this class to hold a set of XML nodes which are 
 * neither an XML document (which can only have a single root element), nor 
 * an XML element or text node.
 * <p>
 * Adding a fragment to another fragment moves its children and namespaces
 * into the receiving fragment.
 * </p>
 */
public final class Fragment extends NamespacedNode {

  /**
   * Field baseURI
   */
  private String baseURI=null;
  /**
   * Field preserveWhitespace
   */
  private boolean preserveWhitespace=false;
  
  /**
    * Constructor Fragment
    * 
    */
  public Fragment() {
    super(XmlNodeKind.FRAGMENT);
  }

  /**
    * Constructor Fragment
    * 
    * @param baseURI
    */
  public Fragment(String baseURI) {
    super(XmlNodeKind.FRAGMENT);
    this.baseURI = baseURI;
  }
  /**
   * Constructor Fragment
   * 
   * @param baseURI
   * @param preserveWhitespace
   */
  public Fragment(String baseURI, boolean preserveWhitespace) {
    super(XmlNodeKind.FRAGMENT);
    this.baseURI = baseURI;
    this.preserveWhitespace = preserveWhitespace;
  }

  @Override
  public XmlNodeKind getNodeKind() {
    return XmlNodeKind.FRAGMENT;
  }

  @Override
  public ExpandedName  getName() {
    return null;
  }

  @Override
  public String         getBaseURI() {
    return baseURI;
  }

  @Override
  public boolean        getPreserveWhitespace() {
    return preserveWhitespace;
  }

  @Override
  public String getSystemId() {
    return baseURI;
  }

  @Override
  public void setBaseURI(String baseURI) {
    this.baseURI = baseURI;
  }

  @Override
  public String getPrefix() {
    // A fragment has no prefix, so callers must not query it; the exception reports the property
    // name and the node kind.
    throw new UndefinedPropertyException("prefix", getNodeKind());
  }

  @Override
  public XiNode appendChild(XiNode newChild) {
    // A null reference child means "insert after the last child".
    return insertBefore(newChild, null); // Appends it if null
  }

  @Override
  public XiNode insertBefore(XiNode newChild, XiNode referenceChild) {
    // Attribute, document and namespace nodes cannot be children; namespaces are attached through
    // setNamespace instead.
    XmlNodeKind nodeKind = newChild.getNodeKind();
    if (nodeKind == XmlNodeKind.ATTRIBUTE
        || nodeKind == XmlNodeKind.DOCUMENT
        || nodeKind == XmlNodeKind.NAMESPACE) {
      throw new IllegalArgumentException(
          "Invalid node type for fragment child: " + nodeKind);
    }
    // Without this check the reference node could belong to another parent, and the insertion
    // point would lie outside this fragment.
    if (referenceChild != null && referenceChild.getParentNode() != this) {
      throw new IllegalArgumentException(
          "Insert-before node is not a child of this fragment");
    }
    // Inserting a fragment into itself would drain its own children while reinserting them into
    // the same list.
    if (newChild == this) {
      throw new IllegalArgumentException("Cannot add a fragment to itself");
    }
    if (nodeKind == XmlNodeKind.FRAGMENT) {
      if (newChild.hasChildNodes()) {
        // The next sibling is read before removeChild, so the walk does not depend on the child's
        // links after it is unlinked. Each child goes in before the same reference node, which
        // keeps their order: moving A,B before R gives A,B,R.
        XiNode child = newChild.getFirstChild();
        while (child != null) {
          XiNode next = child.getNextSibling();
          newChild.removeChild(child);
          insertBefore(child, referenceChild);
          child = next;
        }
      }
      // Also, move the namespaces over
      if (newChild.hasNamespaces()) {
        XiNode child = newChild.getFirstNamespace();
        while (child != null) {
          XiNode next = child.getNextSibling();
          // Set the namespace on the new parent if we need to
          newChild.removeNamespace(child.getPrefix());
          try {
            // The namespace is added only when this fragment binds its URI to a different prefix,
            // or binds it to none (the exception case). For example, a source mapping p to urn:x
            // is skipped if p already maps to urn:x here, but added if only q maps to urn:x.
            String prefix = getPrefixForNamespaceURI(child.getStringValue());
            if (!prefix.equals(child.getPrefix())) {
              setNamespace(child);
            }
          } 
          catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            setNamespace(child);
          }
          child = next;
        }
      }
      // Returns the last node moved in, which is the node just before the reference or the last
      // child. If the source fragment was empty, this is whatever node already stood there, and it
      // may be null.
      if (referenceChild != null) {
        return referenceChild.getPreviousSibling();
      } else {
        return getLastChild();
      }
    } else {
      String existingError = 
        "A node to be added must first be removed from its current parent";
       
      // Reject a node that is still linked to siblings in another parent
      if (newChild.getPreviousSibling() != null 
          && newChild.equals(newChild.getPreviousSibling().getNextSibling())) 
      {
        throw new IllegalArgumentException(existingError);
      }
      if (newChild.getNextSibling() != null 
          && newChild.equals(newChild.getNextSibling().getPreviousSibling())) 
      {
        throw new IllegalArgumentException(existingError);
      }
      // Both casts require XiDefaultNode; a null reference child passes the cast and means append.
      doInsertChild((XiDefaultNode)newChild, (XiDefaultNode)referenceChild);
      return newChild;
    }
  }

  @Override
  public XiNode removeChild(XiNode oldChild) {
    // The one-argument form always passes true for noChangeEvents.
    return removeChild(oldChild,true);
  }

  /**
   * @param oldChild
   * @param noChangeEvents passed on to doRemoveChild
   */
  @Override
  public XiNode removeChild(XiNode oldChild, boolean noChangeEvents) {
    // The precondition is checked only when debugging is enabled; otherwise the node is removed
    // without validation.
    if (Debug.enabled) {
      removeChildPrecondition(oldChild);
    }
    doRemoveChild((XiDefaultNode)oldChild,noChangeEvents);
    return oldChild;
  }  
  
  @Override
  public XiNode copy() {
    // The copy keeps the base URI. Namespaces are copied before children, and the children go
    // through appendChild, so they pass the same kind checks as any other insertion.
    XiNode fragment = new Fragment(getBaseURI());
    XiNode nodechild = getFirstNamespace();
    while(nodechild !=null) {
        fragment.setNamespace(nodechild.copy());
        nodechild = nodechild.getNextSibling();
    }
    // Then set and copy all of the child nodes too
    nodechild = getFirstChild();
    while(nodechild !=null) {
        fragment.appendChild(nodechild.copy());
        nodechild = nodechild.getNextSibling();
    }
    return fragment;
  }

  /**
   * Method serialize
   * @param handler
   * @throws SAXException
   */
  @Override
  public void serialize(XmlSequenceHandler handler)
      throws SAXException {
    content(handler);
  }
  
  /**
   * @see com.tibco.xml.datamodel.XiNode#content(XmlContentHandler)
   */
  @Override
  public void content(XmlContentHandler serializer) throws SAXException {
    // Do all the namespaces first.
    XiDefaultNode child = m_headNamespace;
    // Prefix mappings are emitted before startFragment and before any child, so they are in scope
    // for everything that follows.
    while (child != null) {
      child.content(serializer);
      child = child.m_nextSibling;
    }
    
    if (serializer instanceof XmlContentHandlerFragment) {
      XmlContentHandlerFragment fs = (XmlContentHandlerFragment)serializer;
      fs.startFragment();
      // The finally block calls endFragment even when a child throws SAXException, which keeps the
      // handler's start and end calls balanced.
      try {
        contentChildren(serializer);
      } finally {
        fs.endFragment();
      }
    } else {
      contentChildren(serializer);
    }
  }
  
  private void contentChildren(XmlContentHandler serializer) throws SAXException {
    XiDefaultNode attr = (XiDefaultNode)getFirstAttribute();
    while (attr != null) {
      attr.content(serializer);
      attr = attr.m_nextSibling;
    }
    // Children are walked through the m_head/m_nextSibling links directly rather than through
    // accessor methods.
    XiDefaultNode child = m_head;
    while (child != null) {
      child.content(serializer);
      child = child.m_nextSibling;
    }
  }

  @Override
  public void serialize(XmlContentHandler serializer) throws SAXException {
      content(serializer);
  }

  @Override
  public boolean hasAttributes() {
    // Attribute readers report "none" (false, null or empty); the attribute writers below throw
    // UndefinedPropertyException instead.
    return false;
  }

  @Override
  public String getAttributeStringValue(ExpandedName attrName) {
    return null;
  }

  @Override
  public XmlTypedValue getAttributeTypedValue(ExpandedName attrName) {
    return AtomSequence.EMPTY;
  }

  @Override
  public Enumeration getAttributeNames() {
    return Collections.enumeration(Collections.EMPTY_LIST);
  }

  @Override
  public Iterator getAttributes() {
    return Iterators.EMPTY;
  }

  @Override
  public Iterator getAttributes(XmlNodeTest nodeFilter) {
    return Iterators.EMPTY;
  }

  @Override
  public XiNode getFirstAttribute() {
    return null;
  }

  @Override
  public XmlTreeNode getAttributeTreeNode(ExpandedName attrName) {
    return null;
  }

  @Override
  public XiNode getAttribute(ExpandedName attrName) {
    return null;
  }

  @Override
  public void setAttribute(XiNode attrNode) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  @Override
  public XiNode setAttributeStringValue(ExpandedName attrName, String value) {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  @Override
  public XiNode setAttributeTypedValue(ExpandedName attrName, 
      XmlTypedValue value) 
  {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  @Override
  public XiNode setAttributeTypedValue(ExpandedName attrName, 
      XmlTypedValue value, SmAttribute attrDecl) 
  {
    throw new UndefinedPropertyException("attributes", getNodeKind());
  }

  @Override
  public XiNode removeAttribute(ExpandedName attrName) {
    return null;
  }

  @Override
  public SmDataComponent getDeclaration() {
    return null;
  }

  /**
   * Schema information is not kept: setters ignore their argument and getters return null.
   */
  @Override
  public void setDeclaration( SmDataComponent declaration) {
  }

  @Override
  public SmType getType() {
    return null;
  }
  
  @Override
  public void setType(SmType type) {
  }

  @Override
  public XmlValidity getValidity() {
    return null;
  }
  @Override
  public void setValidity(XmlValidity nodeValidity) {
  }

}
