/*
 * Adapts an XmlCursor to the XmlContext interface. Property, value, attribute, namespace and
 * sequence queries are forwarded straight to one held cursor, which the constructor sets from a
 * clone of the caller's cursor. Each navigation getter except getRoot clones the held cursor,
 * tries one move on the clone, and then either wraps the moved clone in a new instance or returns
 * null when the move fails. Walking a tree is therefore a chain of getter calls, each yielding a
 * fresh context, while every move is made on a clone and never on the receiver's held cursor.
 */
package com.tibco.xml.data.context.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * A XmlContext implementation backed by an XmlCursor object.
 *
 */
public class XmlContextOnXmlCursor implements XmlContext {

    /**
     * The only instance state. It is final and assigned once in the constructor, so every
     * delegating getter and setter below (setStringValue, setTypedValue, setIndex and the rest)
     * reads and writes through this one held cursor.
     */
    private final XmlCursor cursor;

    @Override
    public ExpandedName getName() {
        return cursor.getName();
    }

    @Override
    public String getPrefix() {
        return cursor.getPrefix();
    }

    @Override
    public XmlNodeKind getNodeKind() {
        // Upward walkers such as calculateXPath read this kind on each context and stop when it is
        // DOCUMENT, so the value the cursor reports decides where a computed path begins.
        return cursor.getNodeKind();
    }

    @Override
    public short getNodeType() {
        return cursor.getNodeType();
    }
    @Override
    public String getBaseURI() {
        return cursor.getBaseURI();
    }
    @Override
    public boolean getPreserveWhitespace() {
        return cursor.getPreserveWhitespace();
    }
    @Override
    public String getStringValue() {
        return cursor.getStringValue();
    }
    @Override
    public String getStringValue(XmlNodeTest nodeTest) {
        return cursor.getStringValue(nodeTest);
    }
    @Override
    public void setStringValue(String value) {
        cursor.setStringValue(value);
    }
    @Override
    public XmlTypedValue getTypedValue() {
        return cursor.getTypedValue();
    }
    @Override
    public void setTypedValue(XmlTypedValue value) {
        cursor.setTypedValue(value);
    }
    @Override
    public boolean isLexical() {
        return cursor.isLexical();
    }
    @Override
    public SmDataComponent getDeclaration() {
        return cursor.getDeclaration();
    }
    @Override
    public void setDeclaration(SmDataComponent declaration) {
        cursor.setDeclaration(declaration);
    }
    @Override
    public SmType getType() {
        return cursor.getType();
    }
    @Override
    public void setType(SmType type) {
        cursor.setType(type);
    }
    @Override
    public XmlValidity getValidity() {
        return cursor.getValidity();
    }
    @Override
    public void setValidity(XmlValidity validity) {
        cursor.setValidity(validity);
    }
    @Override
    public String getPublicId() {
        return cursor.getPublicId();
    }
    @Override
    public String getSystemId() {
        return cursor.getSystemId();
    }
    @Override
    public int getLineNumber() {
        return cursor.getLineNumber();
    }
    @Override
    public int getColumnNumber() {
        return cursor.getColumnNumber();
    }
    @Override
    public int getPosition() {
        // appendPredicate reads this value: -2 writes no predicate, -1 raises a RuntimeException,
        // and any other value is written out. For example, a position of 3 in the abbreviated
        // format yields "[3]", and in the verbose format it yields "[position() = 3]".
        return cursor.getPosition();
    }
    @Override
    public boolean hasAttributes() {
        return cursor.hasAttributes();
    }
    @Override
    public boolean hasChildren() {
        return cursor.hasChildren();
    }
    @Override
    public Iterator getChildren() {
      throw new UnsupportedOperationException();
    }
    @Override
    public Iterator getChildren(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }
    @Override
    public Iterator getChildren(ExpandedName name) {
      throw new UnsupportedOperationException();
    }

    @Override
    public XmlNodeList getChildNodeList(ExpandedName name) {
      throw new UnsupportedOperationException();
    }

    @Override
    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
      throw new UnsupportedOperationException();
    }

    @Override
    public XmlTreeNode getParentTreeNode() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAttributes() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAttributes(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getNamespaces() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getNamespaces(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorOrSelfAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getAncestorOrSelfAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getDescendantAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getDescendantAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

  @Override
  public Iterator getDescendantOrSelfAxis() {
    throw new UnsupportedOperationException();
  }

  @Override
  public Iterator getDescendantOrSelfAxis(XmlNodeTest nodeTest) {
    throw new UnsupportedOperationException();
  }

  @Override
    public Iterator getFollowingAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingSiblingAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getFollowingSiblingAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getParentAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getParentAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingSiblingAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getPrecedingSiblingAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getSelfAxis() {
      throw new UnsupportedOperationException();
    }

    @Override
    public Iterator getSelfAxis(XmlNodeTest nodeTest) {
      throw new UnsupportedOperationException();
    }

  @Override
  public String getAttributeStringValue(ExpandedName name) {
    return cursor.getAttributeStringValue(name);
  }

  @Override
  public void setAttributeStringValue(ExpandedName name, String value) {
    cursor.setAttributeStringValue(name, value);
  }

  @Override
  public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
    return cursor.getAttributeTypedValue(name);
  }

  @Override
  public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue) {
    // The two-argument form passes a null declaration, so it behaves like the three-argument form
    // called with no attribute declaration.
    cursor.setAttributeTypedValue(name, typedValue, null);
  }

  @Override
  public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue, SmAttribute declaration) {
    cursor.setAttributeTypedValue(name, typedValue, declaration);
  }

  @Override
  public Enumeration getAttributeNames() {
    return cursor.getAttributeNames();
  }

  @Override
  public XmlContext getFirstChild() {
    // The local variable shadows the field, so this.cursor is the held cursor and the plain name
    // cursor is the clone. If moveToFirstChild returns false, the clone is dropped and null is
    // returned.
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToFirstChild()) {
      // The constructor clones its argument again, so the returned context holds a clone of this
      // already-moved clone and not the local object itself.
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getFollowingSibling() {
    // Same clone, move and wrap pattern as getFirstChild. Because the receiver is not moved, a
    // sibling loop must call this method on each returned context to advance, ending when it
    // returns null.
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToFollowingSibling()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getLastChild() {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToLastChild()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getPrecedingSibling() {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToPrecedingSibling()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getParent() {
    // Returns null when moveToParent fails. An upward loop such as the one in calculateXPath
    // therefore stops either on this null or on a context of kind DOCUMENT, whichever comes first.
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToParent()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getRoot() {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    // The boolean from moveToRoot is not checked, so getRoot never returns null. It wraps the
    // clone wherever the move left it.
    cursor.moveToRoot();
    return new XmlContextOnXmlCursor(cursor);
  }

  @Override
  public XmlContext getAttribute(ExpandedName name) {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    // Looks the attribute up by its expanded name on the clone. If the cursor reports no such
    // attribute, the result is null rather than an exception.
    if (cursor.moveToAttribute(name)) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getFirstAttribute() {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToFirstAttribute()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getNextAttribute() {
    // The move starts from the held cursor's current place. To visit every attribute, call
    // getFirstAttribute, then call getNextAttribute on each context it returns until the result is
    // null.
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToNextAttribute()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getNamespace(String prefix) {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToNamespace(prefix)) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getFirstNamespace() {
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToFirstNamespace()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public XmlContext getNextNamespace() {
    // Follows the same chaining rule as getNextAttribute: advance from the context returned by
    // getFirstNamespace or by the previous call to this method.
    XmlCursor cursor = (XmlCursor)this.cursor.clone();
    if (cursor.moveToNextNamespace()) {
      return new XmlContextOnXmlCursor(cursor);
    } else {
      return null;
    }
  }

  @Override
  public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
    // Unlike getURI below, this method declares PrefixNotFoundException, so the cursor can signal
    // an unknown prefix as a checked failure instead of through a return value.
    return cursor.getNamespaceURIForPrefix(prefix);
  }

  @Override
  public String getURI(String prefix) {
    return cursor.getURI(prefix);
  }

  @Override
  public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
    return cursor.getPrefixForNamespaceURI(namespaceURI);
  }

  @Override
  public Iterator getPrefixes() {
    return cursor.getPrefixes();
  }

  @Override
  public Iterator getLocalPrefixes() {
    return cursor.getLocalPrefixes();
  }

  @Override
  public NamespaceContext snapshot() {
    // Whatever the cursor's snapshot returns is handed back unchanged, with no copying at this
    // level.
    return cursor.snapshot();
  }

  @Override
  public String getDefaultNamespaceForElementAndTypeNames() {
    return cursor.getDefaultNamespaceForElementAndTypeNames();
  }

  @Override
  public String getDefaultNamespaceForFunctionNames() {
    return cursor.getDefaultNamespaceForFunctionNames();
  }

  @Override
  public void newDocument() {
    throw new UnsupportedOperationException();
  }

  @Override
  public int getIndex() {
    // The index lives on the held cursor, so setIndex on this context changes the value every
    // later getIndex call here reports.
    return cursor.getIndex();
  }

  @Override
  public void setIndex(int position) {
    cursor.setIndex(position);
  }

  @Override
  public XmlContext createElement(ExpandedName name, XmlContext context) {
    throw new UnsupportedOperationException();
  }

  @Override
  public XmlItemKind getItemKind() {
    // Always NODE, whatever the cursor reports, because this class presents the cursor's current
    // position as a single node.
    return XmlItemKind.NODE;
  }

  @Override
  public boolean isEmpty() {
    return cursor.isEmpty();
  }

  @Override
  public boolean isSingleton() {
    return cursor.isSingleton();
  }

  @Override
  public boolean isNodeSet() {
    return cursor.isNodeSet();
  }

  @Override
  public boolean isAtomSet() {
    return cursor.isAtomSet();
  }

  @Override
  public int size() {
    // The size, item and node queries treat the cursor as a sequence and forward to it. The index
    // range for getItem and getNode is whatever the cursor accepts, and getNode may throw
    // ArrayIndexOutOfBoundsException.
    return cursor.size();
  }

  @Override
  public XmlItem getItem(int i) {
    return cursor.getItem(i);
  }

  @Override
  public XmlTreeNode getNode(int i) throws ArrayIndexOutOfBoundsException {
    return cursor.getNode(i);
  }

  @Override
  public void serialize(XmlSequenceHandler xch) throws SAXException {
    // The handler is cast to XmlContentHandler before delegating, so a handler that does not also
    // implement that interface fails with ClassCastException.
    cursor.serialize((XmlContentHandler) xch);
  }

  @Override
  public void serialize(XmlContentHandler xch) throws SAXException {
    cursor.serialize(xch);
  }

  @Override
  public void serialize(XmlContentHandler xch, XmlNodeTest nodeTest) throws SAXException {
    cursor.serialize(xch, nodeTest);
  }

  @Override
  public XmlTreeNodeNavigator getNavigator() {
    // Returns the shared instance from XmlTreeNodeNavigator.getInstance, which does not depend on
    // this context's cursor.
    return XmlTreeNodeNavigator.getInstance();
  }

    /**
   * Constructs a non-sequence XmlContextOnXmlCursor "backed" by a clone of the specified cursor.
   * @param backingCursor the cursor on which this context will be based.
   */
  public XmlContextOnXmlCursor(XmlCursor backingCursor) {

    // Stores a clone, not the argument itself, so later moves on backingCursor are not made on the
    // held field. A null argument fails with NullPointerException when clone is called.
    this.cursor = (XmlCursor)backingCursor.clone();
  }
}
