/*
 * Presents one XiDefaultNode at a time as a movable XmlCursor. The field node is the only state:
 * each move method either reassigns it to a linked neighbour and returns true, or leaves it
 * unchanged and returns false. Most other methods pass straight through to the current node.
 * Creation methods build new nodes and attach them to, or relative to, the current node, and only
 * createElement and newDocument move the cursor onto what they create. Seen as a sequence, the
 * cursor holds zero or one item, depending on whether node is null.
 */
package com.tibco.xml.datamodel.nodes;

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
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Implementation of an {@link com.tibco.xml.data.cursor.XmlCursor} which
 * operates over an {@link com.tibco.xml.datamodel.XiNode} tree.
 */
public class XmlCursor4XiNode extends XmlCursorBase {

    /**
     * A pointer to the instance of
     * {@link com.tibco.xml.datamodel.XiNode}which this XmlCursor operates
     * over
     */
    private XiDefaultNode node;

    /**
     * Create a new, unassociated instance
     */
    public XmlCursor4XiNode() {
        // Unpositioned: isEmpty() is true and size() is 0; call newDocument() before the
        // delegating methods, since they dereference node.
        this.node = null;
    }

    /**
     * Create a new {@link XmlCursor4XiNode} positioned on the given node.
     * 
     * @param node
     *            - the {@link XiNode} this XmlCursor operates over
     */
    public XmlCursor4XiNode(XiNode node) {
        // The cast requires the XiDefaultNode implementation; other XiNode types fail with
        // ClassCastException.
        this.node = (XiDefaultNode)node;
    }

    // //////////////////////////////////////////////////////////////////////////
    // XmlCursor methods
    //
    // @see com.tibco.xml.data.primitive.XmlItem
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public ExpandedName getName() {
        // Reads and writes of item properties all go to the current node, so their meaning changes
        // as the cursor moves.
        return node.getName();
    }

    @Override
    public XmlNodeKind getNodeKind() {
        return node.getNodeKind();
    }

    @Override
    public String getStringValue() {
        return node.getStringValue();
    }

    @Override
    public String getStringValue(XmlNodeTest term) {
        return node.getStringValue(term);
    }

    @Override
    public void setStringValue(String value) {
        node.setStringValue(value);
    }

    @Override
    public XmlTypedValue getTypedValue() {
        return node.getTypedValue();
    }

    @Override
    public void setTypedValue(XmlTypedValue value) {
        node.setTypedValue(value);
    }

    @Override
    public boolean isLexical() {
        return node.isLexical();
    }

    @Override
    public String getBaseURI() {
        return node.getBaseURI();
    }

    @Override
    public boolean getPreserveWhitespace() {
        return node.getPreserveWhitespace();
    }

    @Override
    public SmDataComponent getDeclaration() {
        return node.getDeclaration();
    }

    @Override
    public void setDeclaration(SmDataComponent decl) {
        node.setDeclaration(decl);
    }

    @Override
    public SmType getType() {
        return node.getType();
    }

    @Override
    public void setType(SmType type) {
        node.setType(type);
    }

    @Override
    public XmlValidity getValidity() {
        return node.getValidity();
    }

    @Override
    public void setValidity(XmlValidity validity) {
        node.setValidity(validity);
    }

    // //////////////////////////////////////////////////////////////////////////
    // XmlCursor methods
    // //////////////////////////////////////////////////////////////////////////

    @Override
    public boolean hasAttributes() {
        // Attribute, namespace and child questions are asked of the current node, which may itself
        // be an attribute or namespace after a move.
        return node.hasAttributes();
    }

    @Override
    public boolean moveToFirstAttribute() {
        // Moves only when there is an attribute; the result is cast to Attribute, so the current
        // node becomes an Attribute whose m_nextSibling chain the next method follows.
        XiNode set = node.getFirstAttribute();
        if (set != null) {
            node = (Attribute)set;
        }
        return set != null;
    }

    @Override
    public boolean moveToNextAttribute() {
        // Attributes are linked through m_nextSibling, so on the last attribute this returns false
        // and the cursor stays put.
        return moveTo(node.m_nextSibling);
    }

    @Override
    public String getAttributeStringValue(ExpandedName eName) {
        return node.getAttributeStringValue(eName);
    }

    @Override
    public void setAttributeStringValue(ExpandedName eName, String value) {
        node.setAttributeStringValue(eName, value);
    }

    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName eName) {
        return node.getAttributeTypedValue(eName);
    }

    @Override
    public void setAttributeTypedValue(ExpandedName eName, XmlTypedValue value) {
        node.setAttributeTypedValue(eName, value, null);
    }

    @Override
    public void setAttributeTypedValue(ExpandedName eName,
                                       XmlTypedValue value,
                                       SmAttribute decl) {
        node.setAttributeTypedValue(eName, value, decl);
    }

    @Override
    public Enumeration getAttributeNames() {
        return node.getAttributeNames();
    }

    @Override
    public boolean moveToFirstNamespace() {
        // Elements keep their namespace chain in firstNamespace and fragments in m_headNamespace;
        // any other node kind has no namespaces here, and the cursor does not move.
        if (node instanceof Element) {
            return moveTo(((Element)node).firstNamespace);
        } else if (node instanceof Fragment) {
            return moveTo(((Fragment)node).m_headNamespace);
        } else {
            return false;
        }
    }

    @Override
    public boolean moveToNextNamespace() {
        // Same chaining as attributes: false at the last namespace.
        return moveTo(node.m_nextSibling);
    }

    @Override
    public boolean hasChildren() {
        return node.hasChildNodes();
    }

    @Override
    public boolean moveToFirstChild() {
        // Only parent nodes have a child list; m_head is the first child, and the cursor does not
        // move when it is null.
        if (node instanceof AbstractParentNode) {
            final XiDefaultNode set =
                ((AbstractParentNode)node).m_head;
            if (set != null) {
                node = set;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToLastChild() {
        if (node instanceof AbstractParentNode) {
            // Mirror of moveToFirstChild, using the tail of the child list.
            final XiDefaultNode set =
                ((AbstractParentNode)node).m_tail;
            if (set != null) {
                node = set;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveToFollowingSibling() {
        final XiDefaultNode set = node.m_nextSibling;
        if (set != null) {
            node = set;
            return true;
        }
        return false;
    }

    @Override
    public boolean moveToPrecedingSibling() {
        return moveTo(node.m_prevSibling);
    }

    @Override
    public boolean moveToParent() {
        // At a root the parent is null and the cursor stays; from a namespace this returns to its
        // owner, since appendNamespace sets m_parent to the declaring node.
        final AbstractParentNode parent = node.m_parent;
        if (parent != null) {
            node = parent;
            return true;
        }
        return false;
    }
    
    @Override
    public Iterator getPrefixes() {
        return node.getPrefixes();
    }
    
    @Override
    public Iterator getLocalPrefixes() {
        return node.getLocalPrefixes();
    }
    
    @Override
    public NamespaceContext snapshot() {
        return node.snapshot();
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which treats cursors on the same node object as equal; the
        // position is the cursor's whole identity.
        return node.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof XmlCursor4XiNode) {
            final XmlCursor4XiNode other = (XmlCursor4XiNode)obj;
            // Reference comparison: two cursors on distinct nodes with equal content are not
            // equal.
            if (this.node == other.node) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getIndex() {
        return node.getIndex();
    }

    @Override
    public void setIndex(int index) {
        node.setIndex(index);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Cloneable implementation
    //
    // @see java.lang.Cloneable
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Clone this cursor to its current position only
     * <p>
     * After the clone method is called, a subsequent call to any of the move
     * methods on this cursor will not affect the clone.
     */

    @Override
    public Object clone() {
        // Both cursors share the same node object, so tree edits made through one, such as
        // createText or remove, are visible through the other.
        final Object result = super.clone();
        return (XmlCursor4XiNode)result;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Document modification methods
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public void newDocument(String baseUri) {
        // Replaces the position with a new, unattached Document; this cursor simply drops the
        // previous node.
        node = new Document(baseUri);
    }

    @Override
    public void createElement(ExpandedName name,
                              String baseUri,
                              XmlCursor before) {
        // Without before: a parent node gets the element appended and the cursor moves onto it;
        // from a non-parent position such as a text node, a detached Element is created and the
        // cursor leaves the tree for it.
        if (before == null) {
            if (node instanceof AbstractParentNode) {
                // Append the new element to the current parent node and move
                // the cursor onto it.
                node = (Element)((AbstractParentNode)node).appendElement(name);
            } else {
                node = new Element(name);
            }
        } else {
            // With before: the element is inserted on the current node ahead of the node that the
            // before cursor stands on, and the cursor then moves to the new element.
            final Element element = new Element(name);
            node.insertBefore(element, findSoxTypeCursor(before));
            node = element;
        }
    }

    @Override
    public void createText(String text, XmlCursor before) {
        if (before == null) {
            // The cursor does not move for text, comments or processing instructions; new content
            // is appended to, or inserted on, the current node.
            node.appendText(text);
        } else {
            final Text insert = new Text(text);
            node.insertBefore(insert, findSoxTypeCursor(before));
        }
    }

    @Override
    public void createText(XmlTypedValue typedValue, XmlCursor before) {
        if (before == null) {
            // Parent nodes take the typed text through the AbstractParentNode appendText; other
            // nodes take it through their own.
            if (node instanceof AbstractParentNode) {
                // Append the text directly to the current parent node.
                ((AbstractParentNode)node).appendText(typedValue);
            } else {
                node.appendText(typedValue);
            }
        } else {
            final Text insert = new Text(typedValue);
            node.insertBefore(insert, findSoxTypeCursor(before));
        }
    }

    @Override
    public void setPrefixMapping(String prefix, String namespaceUri) {
        // Delegates to the current node's setNamespace, which for a NamespacedNode keeps an
        // existing prefix in place and only updates its URI.
        node.setNamespace(prefix, namespaceUri);
    }

    @Override
    public void createComment(String text, XmlCursor before) {
        if (before == null) {
            final Comment comment = new Comment(text);
            node.appendChild(comment);
        } else {
            final Comment comment = new Comment(text);
            node.insertBefore(comment, findSoxTypeCursor(before));
        }
    }

    @Override
    public void createProcessingInstruction(String target,
                                            String data,
                                            XmlCursor before) {
        if (before == null) {
            final ProcessingInstruction insert = new ProcessingInstruction(target, data);
            node.appendChild(insert);
        } else {
            final ProcessingInstruction insert = new ProcessingInstruction(target, data);
            node.insertBefore(insert, findSoxTypeCursor(before));
        }
    }

    @Override
    public void remove() {
        // Detaches the current node from its parent with the flag false; the cursor stays on the
        // now detached node, and at a root nothing happens.
        if (node.m_parent != null) {
            node.m_parent.removeChild(node, false);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Helper Methods
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * A utility method which will convert an <code>XmlCursor</code> into a
     * <code>XiNode</code>. The type of the XmlCursor is assumed to be
     * <code>XmlCursor4XiNode</code>.
     * 
     * @param cursor
     *            the <code>XmlCursor</code> to be converted. cursor==null
     *            will return null
     * @return the <code>XiNode</code> obtained from the
     *         <code>XmlCursor4XiNode</code>
     */
    private XiNode findSoxTypeCursor(XmlCursor cursor) {
        // The other cursor must be an XmlCursor4XiNode, otherwise the cast throws
        // ClassCastException; its current node is read directly.
        if (cursor != null) {
            return ((XmlCursor4XiNode)cursor).node;
        }
        return null;
    }

    /**
     * Mutation method: Move this cursor to the specified <code>XiNode</code>
     * 
     * @param newNode
     *          the <code>XiNode</code> representing the new position
     * @return true if the cursor was moved, false if <code>newNode</code>
     *          is null
     */
    private boolean moveTo(XiDefaultNode newNode) {
        if (newNode != null) {
            node = newNode;
            return true;
        }
        return false;
    }

    
    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Prefix resolution is delegated to the current node, so the answer depends on where the
        // cursor stands in the tree.
        return node.getNamespaceURIForPrefix(prefix);
    }
    
    @Override
    public String getURI(String prefix) {
        return node.getURI(prefix);
    }

    @Override
    public String getPrefixForNamespaceURI(String namespaceURI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return node.getPrefixForNamespaceURI(namespaceURI);
    }
    
    @Override
    public int getPosition() {
        // Position is computed by XmlCursorPositionCalculator from this cursor rather than stored
        // in the node.
        return XmlCursorPositionCalculator.getPosition(this);
    }
    
    /**
     * Get the node being wrapped by this cursor.
     * 
     * @return the underlying xinode
     */
    public XiNode getNode() {
        // Exposes the live node, so edits through it are edits to the tree the cursor walks.
        return node;
    }
    
    @Override
    public boolean isEmpty() {
        return node == null;
    }

    @Override
    public boolean isSingleton() {
        // As a sequence the cursor holds at most one node, so singleton and empty are exact
        // opposites and size is 1 or 0.
        return node != null;
    }

    @Override
    public boolean isNodeSet() {
        // Always a node set and never atoms, even when empty.
        return true;
    }

    @Override
    public boolean isAtomSet() {
        // XmlCursor shouldn't contain atomic values
        return false;
    }

    @Override
    public int size() {
        return node != null ? 1 : 0;
    }

    @Override
    public XmlItem getItem(int pos) {
        // Only index 0 is valid; on an empty cursor it returns null rather than throwing, and any
        // other index throws ArrayIndexOutOfBoundsException.
        if (pos == 0) {
            return node;
        }
        throw new ArrayIndexOutOfBoundsException();
    }
    
    @Override
    public void serialize(XmlContentHandler contentHandler) throws SAXException {
        if (node != null) {
            // Writes a deep copy of the current node through XmlTreeNodeSupport; an empty cursor
            // writes nothing.
            XmlTreeNodeSupport.deepCopy(node, true, null, true, contentHandler);
        }
    }
    
    @Override
    public void serialize(XmlContentHandler contentHandler, XmlNodeTest test) throws SAXException {
        if (node != null) {
            // The filtered form lets the node serialize itself with the test; again, an empty
            // cursor writes nothing.
            node.serialize(contentHandler, test);
        }
    }

    @Override
    public String getSystemId() {
        return node.getSystemId();
    }

    @Override
    public String getPublicId() {
        return node.getPublicId();
    }

    @Override
    public int getLineNumber() {
        return node.getLineNumber();
    }

    @Override
    public void setLineNumber(int lineNumber) {
        node.setLineNumber(lineNumber);
    }

    @Override
    public int getColumnNumber() {
        return node.getColumnNumber();
    }

    @Override
    public void setColumnNumber(int columnNumber) {
        node.setColumnNumber(columnNumber);
    }
    
    @Override
    public String getPrefix() {
        return node.getPrefix();
    }

}
