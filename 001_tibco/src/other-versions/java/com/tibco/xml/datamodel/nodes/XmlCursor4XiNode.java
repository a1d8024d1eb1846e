/*
 * Implements a movable XmlCursor over a tree of XiDefaultNode objects, and its only state is the
 * currentNode reference. Each move method follows one of the nodes' link fields (m_parent, m_head,
 * m_tail, m_nextSibling, m_prevSibling, or an attribute or namespace head) and reassigns
 * currentNode only when that link is non-null, returning whether the cursor moved. The value,
 * type, attribute, namespace and locator accessors pass straight to the current node, so on an
 * empty cursor they throw NullPointerException. The create methods append new nodes to the current
 * node, or insert them before another cursor's node; only createElement and newDocument move the
 * cursor. The cursor also acts as a node sequence holding zero or one item.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.cursor.impl.XmlCursorPositions;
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
 * XmlCursor implementation over XiNodes.
 */
public class XmlCursor4XiNode extends XmlCursorBase {
    
    /** The XiNode that this cursor is currently pointing at */
    private XiDefaultNode currentNode;


    public ExpandedName getName() {
        return currentNode.getName();
    }

    public XmlNodeKind getNodeKind() {
        return currentNode.getNodeKind();
    }


    public String getStringValue() {
        return currentNode.getStringValue();
    }

    public String getStringValue(XmlNodeTest nodeTest) {
        return currentNode.getStringValue(nodeTest);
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
        // The cast means getFirstAttribute must hand back an Attribute. Once the cursor is on that
        // attribute, moveToNextAttribute walks the rest of the chain. With no attributes the
        // cursor stays where it was.
        Attribute att = (Attribute) currentNode.getFirstAttribute();
        if (att != null) {
            currentNode = att;
            return true;
        }
        return false;
    }

    public boolean moveToNextAttribute() {
        // Attributes are chained through the same m_nextSibling link as children, so this only
        // steps through attributes after moveToFirstAttribute has put the cursor on one.
        return setCurrentIfNotNull(currentNode.m_nextSibling);
    }

    public String getAttributeStringValue(ExpandedName attributeName) {
        return  currentNode.getAttributeStringValue(attributeName);
    }

    public void setAttributeStringValue(ExpandedName attributeName,
            String value) {
        currentNode.setAttributeStringValue(attributeName, value);
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName attributeName) {
        return currentNode.getAttributeTypedValue(attributeName);
    }

    public void setAttributeTypedValue(ExpandedName attributeName,
            XmlTypedValue value) {
        currentNode.setAttributeTypedValue(attributeName, value, null);
    }

    public void setAttributeTypedValue(ExpandedName attributeName,
            XmlTypedValue value, SmAttribute declaration) {
        currentNode.setAttributeTypedValue(attributeName, value, declaration);
    }

    public Enumeration getAttributeNames() {
        return currentNode.getAttributeNames();
    }


    public boolean moveToFirstNamespace() {
        // Elements keep their namespace declarations in firstNamespace and fragments keep them in
        // m_headNamespace. Any other kind has no namespace chain, so the cursor stays put and
        // false is returned.
        if (currentNode instanceof Element) {
            return setCurrentIfNotNull(((Element) currentNode).firstNamespace);
        }
        if (currentNode instanceof Fragment) {
            return setCurrentIfNotNull(((Fragment) currentNode).m_headNamespace);
        }
        return false;
    }

    public boolean moveToNextNamespace() {
        // Namespace nodes are chained through m_nextSibling, so this gives the next namespace once
        // the cursor is on one.
        return setCurrentIfNotNull(currentNode.m_nextSibling);
    }



    public boolean hasChildren() {
        return currentNode.hasChildNodes();
    }

    public boolean moveToFirstChild() {
        // Only XiParentNode instances have a child list, with m_head as the first child and m_tail
        // as the last. A leaf, or a parent with no children, leaves the cursor unmoved.
        if (currentNode instanceof XiParentNode) {
            XiDefaultNode first = ((XiParentNode) currentNode).m_head;
            if (first != null) {
                currentNode = first;
                return true;
            }
        }
        return false;
    }

    public boolean moveToLastChild() {
        if (currentNode instanceof XiParentNode) {
            XiDefaultNode last = ((XiParentNode) currentNode).m_tail;
            if (last != null) {
                currentNode = last;
                return true;
            }
        }
        return false;
    }

    public boolean moveToFollowingSibling() {
        XiDefaultNode follow = currentNode.m_nextSibling;
        if (follow != null) {
            currentNode = follow;
            return true;
        }
        return false;
    }

    public boolean moveToPrecedingSibling() {
        return setCurrentIfNotNull(currentNode.m_prevSibling);
    }

    public boolean moveToParent() {
        XiParentNode parent = currentNode.m_parent;
        // At a node with no parent, such as a root or a detached node, the cursor stays and false
        // is returned.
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

    public int hashCode() {
        // Cursors on the same node instance hash alike, which matches equals comparing the nodes
        // by identity.
        return currentNode.hashCode();
    }

    /**
     * Two cursors are equal when they point at the same node instance.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof XmlCursor4XiNode) {
            XmlCursor4XiNode other = (XmlCursor4XiNode) o;
            return currentNode == other.currentNode;
        }
        return false;
    }


    public Object clone() {
        return (XmlCursor4XiNode)super.clone();
    }

    public void newDocument(String version) {
        // Drops the previous position and puts the cursor on a new document node built with the
        // given version.
        currentNode = new Document(version);
    }

    public void createElement(ExpandedName name, String namespaceURI, XmlCursor insertBefore) {
        // With no insertBefore, a parent node gets the element appended and the cursor moves onto
        // it. Otherwise, for example on an empty cursor, the cursor lands on a new Element with no
        // parent. In both cases the next createElement nests inside the element just made.
        if (insertBefore == null) {
            if (currentNode instanceof XiParentNode) {
                XiParentNode current = (XiParentNode) this.currentNode;
                currentNode = (Element)current.appendElement(name);
            } else {
                currentNode = new Element(name);
            }
        } else {
            // The element goes into the current node ahead of the other cursor's node, and then
            // this cursor moves onto the new element.
            Element theNode = new Element(name);

            currentNode.insertBefore(theNode, nodeOf(insertBefore));
            currentNode = theNode;
        }
    }

    public void createText(String text, XmlCursor insertBefore) {
        if (insertBefore == null) {
            // The text goes into the current node and the cursor does not move, so later calls
            // keep adding content to the same node.
            currentNode.appendText(text);
        } else {
            Text theNode = new Text(text);
            currentNode.insertBefore(theNode, nodeOf(insertBefore));
        }
    }

    public void createText(XmlTypedValue value, XmlCursor insertBefore) {
        if (insertBefore == null) {
            // Parent nodes go through the XiParentNode appendText overload for typed values. Other
            // nodes use their own appendText.
            if (currentNode instanceof XiParentNode) {
                XiParentNode current = (XiParentNode) this.currentNode;
                current.appendText(value);
            }
            else {
                currentNode.appendText(value);
            }
        } else {
            Text theNode = new Text(value);
            currentNode.insertBefore(theNode, nodeOf(insertBefore));
        }
    }


    public void setPrefixMapping(String uri, String prefix) {
        // Records the mapping on the current node. The arguments are namespace URI first, then
        // prefix.
        currentNode.setNamespace(uri, prefix);
    }

    public void createComment(String comment, XmlCursor insertBefore) {
        // Comments are added to the current node without moving the cursor, the same as text.
        if (insertBefore == null) {
            Comment newNode = new Comment(comment);
            currentNode.appendChild(newNode);
        } else {
            Comment newNode = new Comment(comment);
            currentNode.insertBefore(newNode, nodeOf(insertBefore));
        }
    }

    public void createProcessingInstruction(
        String target,
        String data,
        XmlCursor insertBefore) {
        // Processing instructions are added to the current node without moving the cursor, the
        // same as comments.
        if (insertBefore == null) {
            ProcessingInstruction newNode = new ProcessingInstruction(target, data);
            currentNode.appendChild(newNode);
        } else {
            ProcessingInstruction newNode = new ProcessingInstruction(target, data);
            currentNode.insertBefore(newNode, nodeOf(insertBefore));
        }
    }


    public void remove() {
        // Detaches the current node from its parent, but the cursor keeps pointing at the now
        // parentless node. A node that already has no parent is left untouched.
        XiNode parent = currentNode.m_parent;
        if (parent != null) {
            parent.removeChild(currentNode, false);
        }
    }

    private XiNode nodeOf(XmlCursor cursor) {
        // A null cursor gives null. Any cursor that is not an XmlCursor4XiNode throws
        // ClassCastException, so insertBefore arguments must come from this class.
        if (cursor != null) {
            XmlCursor4XiNode ncu = (XmlCursor4XiNode) cursor;
            return ncu.currentNode;
        } else {
            return null;
        }
    }

    private boolean setCurrentIfNotNull(XiDefaultNode node) {
        // Shared by the move methods: when the target link is null the cursor stays in place, and
        // the boolean becomes the move's result.
        if (node != null) {
            currentNode = node;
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

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return currentNode.getPrefixForNamespaceURI(namespaceURI);
    }

    /**
     * Returns the position of this cursor.
     * @return the position computed by XmlCursorPositions.
     */
    public int getPosition() {
        return XmlCursorPositions.indexAmongSameNamed(this);
    }

    /**
     * Returns the XiNode that this XmlCursor relates to.
     * @return the XiNode for this XmlCursor.
     */
    public XiNode getNode() {
        return currentNode;
    }


    /**
     * Creates a cursor that points at no node.
     */
    public XmlCursor4XiNode() {
        this.currentNode = null;
    }
    
    public XmlCursor4XiNode(XiNode node) {
        // The node must be an XiDefaultNode or the cast throws. Passing null gives an empty
        // cursor, like the no-argument constructor.
        this.currentNode = (XiDefaultNode) node;
    }

	public boolean isEmpty() {
		// In the sequence view, a cursor with no node is an empty sequence and a cursor with a
		// node is a one-item sequence.
		return currentNode == null;
	}

	public boolean isSingleton() {
		return currentNode != null;
	}

	public boolean isNodeSet() {
		// A cursor is reported as a node set even when it is empty, and never as an atom set.
		return true;
	}

	public boolean isAtomSet() {
		return false;
	}
    
    public int size() {
    	return currentNode != null ? 1 : 0;
    }

    public XmlItem getItem(int n) {
        // Only index 0 is accepted, and on an empty cursor it returns null rather than throwing.
        // Any other index throws ArrayIndexOutOfBoundsException.
        if (n==0) {
            return currentNode;
        } else {
        	throw new ArrayIndexOutOfBoundsException();
        }
    }

    public void serialize(XmlContentHandler xmlc)
            throws SAXException {
    	// Writes the current node's subtree to the handler through XmlTreeNodeSupport.deepCopy. An
    	// empty cursor writes nothing.
    	if (currentNode != null) XmlTreeNodeSupport.deepCopy(currentNode, true, null, true, xmlc);
    }
    
    public void serialize(XmlContentHandler xmlc, XmlNodeTest nodeTest)
	    throws SAXException {
    	// The filtered form lets the node serialize itself with the node test. An empty cursor
    	// writes nothing.
    	if (currentNode != null) currentNode.serialize(xmlc, nodeTest);
    }
    

    public String getSystemId() {
        // Locator, prefix and index values live on the node rather than the cursor, so after a
        // move these accessors report on the new node.
        return currentNode.getSystemId();
    }

    public String getPublicId() {
        return currentNode.getPublicId();
    }

    public int getLineNumber() {
        return currentNode.getLineNumber();
    }

    public void setLineNumber(int line) {
        currentNode.setLineNumber(line);
    }

    public int getColumnNumber() {
        return currentNode.getColumnNumber();
    }

    public void setColumnNumber(int col) {
        currentNode.setColumnNumber(col);
    }

    public String getPrefix() {
        return currentNode.getPrefix();
    }

    public int getIndex() {
        return currentNode.getIndex();
    }

    public void setIndex(int index) {
        currentNode.setIndex(index);
    }
}
