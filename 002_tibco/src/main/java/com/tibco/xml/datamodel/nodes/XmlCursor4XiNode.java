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
 * Partial implementation of {@link XmlCursor} using a single <code>XiNode</code> as a backing store.
 */
public class XmlCursor4XiNode extends XmlCursorBase {

    /**
     * The current node.
     */
    private XiDefaultNode currentNode;

    /**
     * Construct the cursor with no current node.
     */
    public XmlCursor4XiNode() {
        // With no current node, only isEmpty, isSingleton, size, serialize, getNode, newDocument
        // and createElement without a marker can be called; every other method dereferences the
        // node.
        this.currentNode = null;
    }

    /**
     * Construct the cursor with the given current node.
     * 
     * @param node the initial current node.
     */
    public XmlCursor4XiNode(XiNode node) {
        // The node must be an XiDefaultNode, or the cast throws ClassCastException; null is
        // accepted and gives an empty cursor.
        this.currentNode = (XiDefaultNode) node;
    }

    public ExpandedName getName() {
        return currentNode.getName();
    }

    public XmlNodeKind getNodeKind() {
        return currentNode.getNodeKind();
    }

    public String getStringValue() {
        return currentNode.getStringValue();
    }

    public String getStringValue(XmlNodeTest test) {
        return currentNode.getStringValue(test);
    }

    public void setStringValue(String value) {
        currentNode.setStringValue(value);
    }

    public XmlTypedValue getTypedValue() {
        return currentNode.getTypedValue();
    }

    public void setTypedValue(XmlTypedValue value) {
        currentNode.setTypedValue(value);
    }
    
    public boolean isLexical() {
        return currentNode.isLexical();
    }

    public String getBaseURI() {
        return currentNode.getBaseURI();
    }

    public boolean getPreserveWhitespace() {
        return currentNode.getPreserveWhitespace();
    }

    public SmDataComponent getDeclaration() {
        return currentNode.getDeclaration();
    }

    public void setDeclaration(SmDataComponent declaration) {
        currentNode.setDeclaration(declaration);
    }

    public SmType getType() {
        return currentNode.getType();
    }

    public void setType(SmType type) {
        currentNode.setType(type);
    }

    public XmlValidity getValidity() {
        return currentNode.getValidity();
    }

    public void setValidity(XmlValidity validity) {
        currentNode.setValidity(validity);
    }

    public boolean hasAttributes() {
        return currentNode.hasAttributes();
    }

    public boolean moveToFirstAttribute() {
        // The first attribute must be an Attribute or null; the cursor does not move when there is
        // none.
        Attribute next = (Attribute) currentNode.getFirstAttribute();
        if (next != null) {
            currentNode = next;
            return true;
        }
        return false;
    }

    public boolean moveToNextAttribute() {
        // Attributes are chained through the sibling link, so this steps along the attribute list
        // and returns false at its end without moving.
        return moveTo(currentNode.m_nextSibling);
    }

    public String getAttributeStringValue(ExpandedName name) {
        return currentNode.getAttributeStringValue(name);
    }

    public void setAttributeStringValue(ExpandedName name, String value) {
        currentNode.setAttributeStringValue(name, value);
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return currentNode.getAttributeTypedValue(name);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        // This overload passes a null declaration.
        currentNode.setAttributeTypedValue(name, value, null);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
        currentNode.setAttributeTypedValue(name, value, declaration);
    }

    public Enumeration getAttributeNames() {
        return currentNode.getAttributeNames();
    }

    /**
     * Only Element and Fragment hold namespace lists; for any other kind the cursor stays where it
     * is.
     */
    public boolean moveToFirstNamespace() {
        if (currentNode instanceof Element) {
            return moveTo(((Element) currentNode).firstNamespace);
        }
        if (currentNode instanceof Fragment) {
            return moveTo(((Fragment) currentNode).m_headNamespace);
        }
        return false;
    }

    public boolean moveToNextNamespace() {
        // Namespace nodes are chained through the same sibling link as attributes and children.
        return moveTo(currentNode.m_nextSibling);
    }

    public boolean hasChildren() {
        return currentNode.hasChildNodes();
    }

    public boolean moveToFirstChild() {
        // Only container nodes have children; on false the cursor is left unchanged.
        if (currentNode instanceof ContainerNode) {
            XiDefaultNode next = ((ContainerNode) currentNode).m_head;
            if (next != null) {
                currentNode = next;
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean moveToLastChild() {
        // Same as moveToFirstChild, but starts from the tail of the child list.
        if (currentNode instanceof ContainerNode) {
            XiDefaultNode next = ((ContainerNode) currentNode).m_tail;
            if (next != null) {
                currentNode = next;
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean moveToFollowingSibling() {
        XiDefaultNode next = currentNode.m_nextSibling;
        if (next != null) {
            currentNode = next;
            return true;
        }
        return false;
    }

    public boolean moveToPrecedingSibling() {
        // moveTo leaves the cursor in place when there is no preceding sibling.
        return moveTo(currentNode.m_prevSibling);
    }

    public boolean moveToParent() {
        ContainerNode parent = currentNode.m_parent;
        if (parent != null) {
            currentNode = parent;
            return true;
        }
        return false;
    }

    public Iterator getPrefixes() {
        return currentNode.getPrefixes();
    }

    public Iterator getLocalPrefixes() {
        return currentNode.getLocalPrefixes();
    }

    public NamespaceContext snapshot() {
        return currentNode.snapshot();
    }

    /**
     * Hash and equality both depend only on the current node, so two cursors on the same node are
     * equal and hash alike.
     */
    public int hashCode() {
        return currentNode.hashCode();
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof XmlCursor4XiNode) {
            XmlCursor4XiNode that = (XmlCursor4XiNode) other;
            // Node identity, not node equality, decides whether two cursors are equal.
            if (this.currentNode == that.currentNode) {
                return true;
            }
            return false;
        }
        return false;
    }

    public int getIndex() {
        return currentNode.getIndex();
    }

    public void setIndex(int index) {
        currentNode.setIndex(index);
    }

    public Object clone() {
        return (XmlCursor4XiNode) super.clone();
    }

    /**
     * Move the cursor to a new document.
     * 
     * @param uri the document's URI.
     */
    public void newDocument(String uri) {
        // The new Document is not linked to the previous node, so the old position is lost.
        this.currentNode = new Document(uri);
    }

    /**
     * Move the cursor to a new element.
     * 
     * @param name the element's name.
     * @param prefix the element's prefix.
     * @param marker a marker used to set the position of the new element.
     */
    public void createElement(ExpandedName name, String prefix, XmlCursor marker) {
        // Without a marker, a container gets the element appended and the cursor moves into it; on
        // any other node the element is created detached and becomes current.
        if (marker == null) {
            if (currentNode instanceof ContainerNode) {
                currentNode = (Element) ((ContainerNode) currentNode).appendElement(name);
            } else {
                currentNode = new Element(name);
            }
        } else {
            // With a marker, the element goes in before the marker's current node and the cursor
            // moves to it.
            Element el = new Element(name);
            currentNode.insertBefore(el, findSoxTypeChild(marker));
            this.currentNode = el;
        }
    }

    /**
     * Insert a new text node as a child of the current node.
     * 
     * @param text the text's content.
     * @param marker a marker used to set the position of the new text.
     */
    public void createText(String text, XmlCursor marker) {
        // Unlike createElement, the cursor stays on the parent after adding text.
        if (marker == null) {
            currentNode.appendText(text);
        } else {
            Text child = new Text(text);
            currentNode.insertBefore(child, findSoxTypeChild(marker));
        }
    }

    /**
     * Insert a new text node as a child of the current node.
     * 
     * @param value the text's content.
     * @param marker a marker used to set the position of the new text.
     */
    public void createText(XmlTypedValue value, XmlCursor marker) {
        if (marker == null) {
            // Containers take the typed value through their own appendText; other nodes use the
            // general form.
            if (currentNode instanceof ContainerNode) {
                ((ContainerNode) currentNode).appendText(value);
            } else {
                currentNode.appendText(value);
            }
        } else {
            Text child = new Text(value);
            currentNode.insertBefore(child, findSoxTypeChild(marker));
        }
    }

    /**
     * Set a prefix mapping on the current node.
     */
    public void setPrefixMapping(String prefix, String uri) {
        currentNode.setNamespace(prefix, uri);
    }

    /**
     * Insert a new comment.
     * 
     * @param text the text of the comment.
     * @param marker a marker used to set the position of the new comment.
     */
    public void createComment(String text, XmlCursor marker) {
        // The comment is added as a child and the cursor does not move.
        if (marker == null) {
            Comment comment = new Comment(text);
            currentNode.appendChild(comment);
        } else {
            Comment comment = new Comment(text);
            currentNode.insertBefore(comment, findSoxTypeChild(marker));
        }
    }

    /**
     * Insert a new processing instruction.
     * 
     * @param target the target of the processing instruction.
     * @param content the processing instruction's contents.
     * @param marker a marker used to set the position of the new instruction.
     */
    public void createProcessingInstruction(String target, String content, XmlCursor marker) {
        // The instruction is added as a child and the cursor does not move.
        if (marker == null) {
            ProcessingInstruction pi = new ProcessingInstruction(target, content);
            currentNode.appendChild(pi);
        } else {
            ProcessingInstruction pi = new ProcessingInstruction(target, content);
            currentNode.insertBefore(pi, findSoxTypeChild(marker));
        }
    }

    /**
     * Remove the current node from its parent, if it has one.
     */
    public void remove() {
        // The cursor stays on the removed node, which is now detached; a node without a parent is
        // left as is.
        ContainerNode parent = currentNode.m_parent;
        if (parent != null) {
            parent.removeChild(currentNode, false);
        }
    }

    /**
     * Return the current node of the given marker cursor.
     * 
     * @param marker the marker cursor, may be <code>null</code>.
     * @return the marker's current node, or <code>null</code> if there is no marker.
     */
    private XiNode findSoxTypeChild(XmlCursor marker) {
        // The marker must be an XmlCursor4XiNode or the cast throws ClassCastException; a null
        // marker gives null.
        XiNode child = null;
        if (marker != null) {
            child = ((XmlCursor4XiNode) marker).currentNode;
        }
        return child;
    }

    /**
     * Move to the given node.
     * 
     * @param toMove the destination.
     * @return <code>true</code> if the case of success.
     */
    private boolean moveTo(XiDefaultNode toMove) {
        if (toMove != null) {
            this.currentNode = toMove;
            return true;
        }
        return false;
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return currentNode.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String prefix) {
        return currentNode.getURI(prefix);
    }

    /**
     * Get prefix for namespace URI.
     * 
     * @param uri the namespace URI.
     * @return prefix.
     */
    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return currentNode.getPrefixForNamespaceURI(uri);
    }

    /**
     * The position is computed by the position calculator.
     */
    public int getPosition() {
        // The value comes from XmlCursorPositionCalculator, which receives this cursor.
        return XmlCursorPositionCalculator.getPosition(this);
    }

    /**
     * Return the current node.
     */
    public XiNode getNode() {
        return currentNode;
    }

    /**
     * Shall return true if the NodeSet/AtomicSet/Singleton is empty.
     */
    public boolean isEmpty() {
        // The cursor is a set of zero or one node: zero when there is no current node, one
        // otherwise.
        if (currentNode == null) {
            return true;
        }
        return false;
    }

    /**
     * Shall return true if the NodeSet/AtomicSet only contains one item.
     */
    public boolean isSingleton() {
        if (currentNode != null) {
            return true;
        }
        return false;
    }

    /**
     * Shall return true if it is does contain Nodes.
     */
    public boolean isNodeSet() {
        return true;
    }

    /**
     * Shall return true if it is does contain Atoms.
     */
    public boolean isAtomSet() {
        return false;
    }

    /**
     * Shall return the number of items in NodeSet/AtomicSet/Singleton 1 if not a set.
     */
    public int size() {
        // Example: a cursor built with the no-argument constructor has size 0; after newDocument
        // it has size 1.
        return (currentNode != null) ? 1 : 0;
    }

    public XmlItem getItem(int i) {
        // Only index 0 is valid; with no current node it returns null instead of throwing.
        if (i == 0) {
            return currentNode;
        }
        throw new ArrayIndexOutOfBoundsException();
    }

    /**
     * Shall call serialize on all items contained in the set in order.
     */
    public void serialize(XmlContentHandler handler) throws SAXException {
        if (currentNode != null) {
            // The whole subtree of the current node is copied to the handler; with no node nothing
            // is written.
            XmlTreeNodeSupport.deepCopy(currentNode, true, null, true, handler);
        }
    }

    /**
     * Shall call serialize on all items contained in the set in order.
     */
    public void serialize(XmlContentHandler handler, XmlNodeTest skipNodeTest) throws SAXException {
        if (currentNode != null) {
            // Nodes matched by skipNodeTest are handled by the node's own serialize; with no node
            // nothing is written.
            currentNode.serialize(handler, skipNodeTest);
        }
    }

    public String getSystemId() {
        return currentNode.getSystemId();
    }

    public String getPublicId() {
        return currentNode.getPublicId();
    }

    public int getLineNumber() {
        return currentNode.getLineNumber();
    }

    public void setLineNumber(int i) {
        currentNode.setLineNumber(i);
    }

    public int getColumnNumber() {
        return currentNode.getColumnNumber();
    }

    public void setColumnNumber(int column) {
        currentNode.setColumnNumber(column);
    }

    public String getPrefix() {
        return currentNode.getPrefix();
    }
}
