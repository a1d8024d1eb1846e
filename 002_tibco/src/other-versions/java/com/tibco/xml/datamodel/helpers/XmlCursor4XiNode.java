/*
 * Cursor over an XiNode tree that holds one current node and passes nearly every read and write on
 * to it. Move methods replace the current node with a child, sibling, parent, attribute or
 * namespace neighbour and report whether the move happened; on false the position stays where it
 * was. Creation methods build nodes either through the node's own append calls or through the held
 * factory. They place a new node at the end, or before the node held by another cursor, and only
 * createElement moves into what it creates. The cursor also presents itself as a sequence of zero
 * or one item.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.cursor.impl.XmlCursorPositionCalculator;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * A Cursor to XiNodes.
 * 
 * @see com.tibco.xml.data.primitive.XmlTreeNode
 * 
 * 
 */
public class XmlCursor4XiNode extends XmlCursorBase {

    /**
     * Factory for the nodes made by newDocument and the create methods. It is never null after
     * construction, because each constructor either supplies one or creates one.
     */
    private final XiFactory factory;

    /**
     * The cursor's position. It stays null until setNode or newDocument is called on a cursor
     * built from a factory, and every delegate method reads it.
     */
    private XiNode node;

    /**
     * Create a new Cursor instance. The caller is responsible for ensuring that
     * no other methods are called until the cursor has been moved to a node
     * - using {@link #setNode(XiNode) setNode}
     * or {@link #newDocument(String) newDocument}.
     * 
     * @param f the factor to use to create new nodes.
     */
    public XmlCursor4XiNode(XiFactory f) {
        // A null factory is replaced by a fresh one from XiFactoryFactory, so later creation calls
        // always have a factory.
        if (null != f) {
            factory = f;
        } else {
            factory = XiFactoryFactory.newInstance();
        }
    }

    /**
     * Create a new Cursor instance.
     * 
     * @see #XmlCursor4XiNode(XiFactory)
     */
    public XmlCursor4XiNode() {
        factory = XiFactoryFactory.newInstance();
    }

    /**
     * Create a Cursor instance pointing at the given node.
     * 
     * @param node
     */
    public XmlCursor4XiNode(XiNode node) {
        // Taking the factory from the node means new nodes come from the same factory as the tree
        // being edited. A null node is refused with IllegalArgumentException.
        this.node = node;
        if (null != this.node) {
            factory = this.node.getNodeFactory();
        } else {
            throw new IllegalArgumentException("node cannot be null");
        }
    }

    /*
     * Methods required by base class
     */

    /**
     * @see com.tibco.xml.data.primitive.XmlNamed#getName()
     */
    public ExpandedName getName() {
        // Every delegate like this one dereferences node, so the cursor must be positioned first,
        // as the constructor's note requires.
        return node.getName();
    }

    /**
     * @return node.getNodeKind();
     */
    public XmlNodeKind getNodeKind() {
        return node.getNodeKind();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedString#getStringValue()
     */
    public String getStringValue() {
        return node.getStringValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedString#getStringValue(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public String getStringValue(XmlNodeTest test) {
        return node.getStringValue(test);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedString#setStringValue(java.lang.String)
     */
    public void setStringValue(String value) {
        // Writes go straight to the node, so they change the tree seen by any other cursor or
        // reference that holds the same node.
        node.setStringValue(value);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getTypedValue()
     */
    public XmlTypedValue getTypedValue() {
        return node.getTypedValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public void setTypedValue(XmlTypedValue value) {
        node.setTypedValue(value);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#isLexical()
     */
    public boolean isLexical() {
        return node.isLexical();
    }

    /**
     * @return node.getBaseURI()
     */
    public String getBaseURI() {
        return node.getBaseURI();
    }

    /**
     * @return node.getPreserveWhitespace()
     */
    public boolean getPreserveWhitespace() {
        return node.getPreserveWhitespace();
    }

    /**
     * @return node.getDeclaration()
     */
    public SmDataComponent getDeclaration() {
        return node.getDeclaration();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTyped#setDeclaration(com.tibco.xml.schema.SmDataComponent)
     */
    public void setDeclaration(SmDataComponent decl) {
        node.setDeclaration(decl);
    }

    /**
     * @return node.getType()
     */
    public SmType getType() {
        return node.getType();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTyped#setType(com.tibco.xml.schema.SmType)
     */
    public void setType(SmType type) {
        node.setType(type);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNamed#getValidity()
     */
    public XmlValidity getValidity() {
        return node.getValidity();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTyped#setValidity(com.tibco.xml.data.primitive.XmlValidity)
     */
    public void setValidity(XmlValidity validity) {
        node.setValidity(validity);
    }

    /**
     * @return node.hasAttributes()
     */
    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveToFirstChild()
     */

    public boolean moveToFirstAttribute() {
        // The first attribute is reached through getFirstAttribute; the rest are walked as
        // siblings by moveToNextAttribute. If there is no attribute, the cursor stays put.
        XiNode first = node.getFirstAttribute();
        if (null != first) {
            node = first;
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveTo(XiNode)
     */
    public boolean moveToNextAttribute() {
        // Attributes are treated as chained siblings: the next attribute is read as the current
        // node's next sibling, and a null sibling leaves the cursor where it is.
        return moveTo(node.getNextSibling());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName)
     */
    public String getAttributeStringValue(ExpandedName attrName) {
        return node.getAttributeStringValue(attrName);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String)
     */
    public void setAttributeStringValue(ExpandedName attrName, String value) {
        node.setAttributeStringValue(attrName, value);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlTypedValue getAttributeTypedValue(ExpandedName attrName) {
        return node.getAttributeTypedValue(attrName);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName,
     *      XmlTypedValue)
     */
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        // The two-argument form passes a null declaration to the node's three-argument setter.
        node.setAttributeTypedValue(name, value, null);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName,
     *      XmlTypedValue)
     */
    public void setAttributeTypedValue(ExpandedName attrName, XmlTypedValue value,
            SmAttribute decl) {
        node.setAttributeTypedValue(attrName, value, decl);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeNames()
     */
    public Enumeration getAttributeNames() {
        return node.getAttributeNames();
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveToFirstChild()
     */
    public boolean moveToFirstNamespace() {
        // Namespace nodes follow the same pattern as attributes: the first comes from
        // getFirstNamespace, and the rest are reached by next sibling.
        return moveTo(node.getFirstNamespace());
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveTo(XiNode)
     */
    public boolean moveToNextNamespace() {
        return moveTo(node.getNextSibling());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#hasChildren()
     */
    public boolean hasChildren() {
        return node.hasChildNodes();
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveToFirstChild()
     */
    public boolean moveToFirstChild() {
        // Works like an inlined moveTo: on a node with no children the position is unchanged and
        // false is returned.
        XiNode first = node.getFirstChild();
        if (null != first) {
            node = first;
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveToFirstChild()
     */

    public boolean moveToLastChild() {
        return moveTo(node.getLastChild());
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveTo(XiNode)
     */
    public boolean moveToFollowingSibling() {
        XiNode next = node.getNextSibling();
        if (null != next) {
            node = next;
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveTo(XiNode)
     */
    public boolean moveToPrecedingSibling() {
        return moveTo(node.getPreviousSibling());
    }

    /**
     * @see com.tibco.xml.datamodel.helpers.XmlCursor4XiNode#moveTo(XiNode)
     */
    public boolean moveToParent() {
        // A node with no parent makes this return false, and the cursor stays on that node.
        XiNode parentNode = node.getParentNode();
        if (null != parentNode) {
            node = parentNode;
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceContext#getPrefixes()
     */
    public Iterator getPrefixes() {
        return node.getPrefixes();
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceContext#getLocalPrefixes()
     */
    public Iterator getLocalPrefixes() {
        return node.getLocalPrefixes();
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceContext#snapshot()
     */
    public NamespaceContext snapshot() {
        return node.snapshot();
    }

    /**
     * The hash comes from the current node, which fits equals: two cursors are equal only when
     * they point at the same node object.
     */
    public int hashCode() {
        return node.hashCode();
    }

    public boolean equals(final Object o) {
        if (null == o) {
            return false;
        }
        // The held nodes are compared by reference, so two cursors over different node objects are
        // unequal even if those nodes would compare equal.
        if (o instanceof XmlCursor4XiNode) {
            final XmlCursor4XiNode s = (XmlCursor4XiNode) o;
            if (this.node == s.node) {
                return true;
            }
        }
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlDocumentOrdered#getIndex()
     */
    public int getIndex() {
        return node.getIndex();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlDocumentOrdered#setIndex(int)
     */
    public void setIndex(int index) {
        node.setIndex(index);
    }

    /**
     * The default clone implementation gives us what we need. It is the
     * Cursor's position in the document that gets cloned, not the content of
     * the document.
     * 
     * @return a clone of this cursor.
     */
    public Object clone() {
        return (XmlCursor4XiNode) super.clone();
    }

    /**
     * Create a new document and move to that document.
     * 
     * @param uri the document's baseURI, or null
     */
    public void newDocument(String uri) {
        // Replaces the position with a new document node made by the factory; the cursor no longer
        // references its previous node.
        node = factory.createDocument(uri);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlCreationFactory#createElement(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String, com.tibco.xml.data.cursor.XmlCursor)
     */
    public void createElement(ExpandedName name, String baseURI, XmlCursor types) {
        // Without a types cursor, the element is appended to the current node's children; with
        // one, it is inserted before the node that cursor holds. For example, if current element A
        // has children X and B and types points at B, A ends up with X, the new element, then B.
        // Either way the cursor moves into the new element, so further content goes inside it.
        if (null == types) {
            node = node.appendElement(name);
        } else {
            final XiNode e = factory.createElement(name);
            node.insertBefore(e, findSoxTypeChild(types));
            node = e;
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlCreationFactory#createText(java.lang.String,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    public void createText(String value, XmlCursor types) {
        // Text is added under the current node without moving the cursor, so more siblings can
        // follow.
        if (null == types) {
            node.appendText(value);
        } else {
            final XiNode e = factory.createTextNode(value);
            node.insertBefore(e, findSoxTypeChild(types));
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlCreationFactory#createText(com.tibco.xml.data.primitive.XmlTypedValue,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    public void createText(XmlTypedValue typedTextValue, XmlCursor types) {
        if (null == types) {
            node.appendText(typedTextValue);
        } else {
            final XiNode e = factory.createTextNode(typedTextValue);
            node.insertBefore(e, findSoxTypeChild(types));
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlCreationFactory#setPrefixMapping(java.lang.String,
     *      java.lang.String)
     */
    public void setPrefixMapping(String prefix, String namespaceURI) {
        // The mapping goes on whichever node the cursor holds right now. Right after
        // createElement, for example, it lands on the new element.
        node.setNamespace(prefix, namespaceURI);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlCreationFactory#createComment(java.lang.String,
     *      com.tibco.xml.data.cursor.XmlCursor)
     */
    public void createComment(String value, XmlCursor types) {
        // Comments are always built by the factory; only the placement differs between appending
        // and inserting before the types cursor's node. The cursor does not move.
        if (null == types) {
            final XiNode e = factory.createComment(value);
            node.appendChild(e);
        } else {
            final XiNode e = factory.createComment(value);
            node.insertBefore(e, findSoxTypeChild(types));
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlCreationFactory#createProcessingInstruction(java.lang.String,
     *      java.lang.String, com.tibco.xml.data.cursor.XmlCursor)
     */
    public void createProcessingInstruction(String target, String value,
            XmlCursor types) {
        // Processing instructions follow the same placement rule as createComment, and the cursor
        // stays put.
        if (null == types) {
            final XiNode e = factory.createProcessingInstruction(target, value);
            node.appendChild(e);
        } else {
            final XiNode e = factory.createProcessingInstruction(target, value);
            node.insertBefore(e, findSoxTypeChild(types));
        }
    }

    public void remove() {
        // Detaches the current node from its parent, and the cursor still holds the detached node
        // afterwards. A node with no parent is left as it is.
        XiNode parentNode = node.getParentNode();
        if (null != parentNode) {
            parentNode.removeChild(node, false);
        }
    }

    /**
     * The other cursor must be an XmlCursor4XiNode, or the cast fails. Its current node becomes
     * the reference child for insertBefore, and a null cursor gives null.
     */
    private XiNode findSoxTypeChild(XmlCursor cursor) {
        if (null != cursor) {
            return ((XmlCursor4XiNode) cursor).node;
        }
        return null;
    }

    /**
     * Move to the given node.
     * 
     * @param newNode the node to move to.
     * @return true if this Cursor is now pointing to newNode, otherwise, false
     */
    private boolean moveTo(XiNode newNode) {
        // Shared helper for moves: a null target leaves the position unchanged and returns false,
        // so callers can check the result before reading.
        if (null != newNode) {
            node = newNode;
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
     */
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Namespace lookups resolve from the current node, so their results can change as the
        // cursor moves.
        return node.getNamespaceURIForPrefix(prefix);
    }

    /**
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getURI(java.lang.String)
     */
    public String getURI(String prefix) {
        return node.getURI(prefix);
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
     */
    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return node.getPrefixForNamespaceURI(namespaceURI);
    }

    /**
     * Gets the Position Index of this Node.
     */
    public int getPosition() {
        // The position is computed by XmlCursorPositionCalculator from this cursor, not read from
        // a field.
        return XmlCursorPositionCalculator.getPosition(this);
    }

    // Methods required for Cursor interface

    public XiNode getNode() {
        return node;
    }

    /**
     * Repositions directly. This is also how a factory-built cursor gets its first node, and
     * passing null makes the cursor empty.
     */
    public void setNode(XiNode node) {
        this.node = node;
    }

    /**
     * Sequence view: a null node means zero items, otherwise exactly one; isSingleton and size
     * follow the same rule.
     */
    public boolean isEmpty() {
        if (node == null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSingleton() {
        if (node != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always reports a node set and never an atom set, whatever the current node is.
     */
    public boolean isNodeSet() {
        return true;
    }

    public boolean isAtomSet() {
        return false;
    }

    public int size() {
        // For example, size is 1 on a positioned cursor and 0 after setNode(null).
        return node != null ? 1 : 0;
    }

    /**
     * Only index 0 is accepted, and it returns the current node; any other index throws
     * ArrayIndexOutOfBoundsException, even on a non-empty cursor.
     */
    public XmlItem getItem(int index) {
        if (index == 0) {
            return node;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /**
     * Streams the current node to the handler through XmlTreeNodeSupport.deepCopy with no node
     * test; an empty cursor writes nothing.
     */
    public void serialize(XmlContentHandler handler) throws SAXException {
        if (node != null) {
            XmlTreeNodeSupport.deepCopy(node, true, null, true, handler);
        }
    }

    public void serialize(XmlContentHandler handler, XmlNodeTest test)
            throws SAXException {
        // Same as the one-argument form, except the given test is forwarded to deepCopy.
        if (node != null) {
            XmlTreeNodeSupport.deepCopy(node, true, test, true, handler);
        }
    }

    public String getSystemId() {
        return node.getSystemId();
    }

    public String getPublicId() {
        return node.getPublicId();
    }

    /**
     * The location data lives on the node, not the cursor, so these accessors need a current node
     * like the other delegates.
     */
    public int getLineNumber() {
        return node.getLineNumber();
    }

    public void setLineNumber(int lineNumber) {
        node.setLineNumber(lineNumber);
    }

    public int getColumnNumber() {
        return node.getColumnNumber();
    }

    public void setColumnNumber(int columnNumber) {
        node.setColumnNumber(columnNumber);
    }

    public String getPrefix() {
        return node.getPrefix();
    }

}
