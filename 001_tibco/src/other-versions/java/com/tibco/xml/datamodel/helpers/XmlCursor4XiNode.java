/*
 * Presents one XiNode as a cursor that is either empty or holds a single node, and moves through
 * the tree by replacing that node with a parent, child, sibling, attribute or namespace node. Each
 * move returns false and keeps the position when the target is absent. Most reads and writes pass
 * straight to the current node, so they need a non-empty cursor. The create methods build nodes
 * with the cursor's factory and attach them under the current node, and remove detaches the
 * current node from its parent.
 */
package com.tibco.xml.datamodel.helpers;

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
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class XmlCursor4XiNode extends XmlCursorBase {
    /**
     * Current position; null means the cursor is empty. Replaced by every successful move and by
     * newDocument, createElement and setNode.
     */
    private XiNode node = null;
    /**
     * Source of new nodes for the create methods; set once by a constructor.
     */
    private final XiFactory factory;
    
    public boolean isEmpty() {
        return node == null;
    }
    /**
     * True exactly when a node is held, since size is only ever 0 or 1.
     */
    public boolean isSingleton() {
        return node != null;
    }
    /**
     * An empty cursor still counts as a node set; it never holds atomic values.
     */
    public boolean isNodeSet() {
        return true;
    }
    public boolean isAtomSet() {
        return false;
    }
    public int size() {
        return node != null ? 1 : 0;
    }
    public XmlItem getItem(int i) {
        // Index 0 returns the node, or null on an empty cursor; any other index throws, matching a
        // size of at most 1.
        if (i == 0) {
            return node;
        }
        throw new ArrayIndexOutOfBoundsException();
    }
    
    public void serialize(XmlContentHandler handler) throws SAXException {
        if (node != null) {
            // if we serialise empty nodeset - serialise nothing.
            XmlTreeNodeSupport.deepCopy(node, true, null, true, handler);
        }
    }
    /**
     * Same as above but also hands nodeTest to the deep copy.
     */
    public void serialize(XmlContentHandler handler, XmlNodeTest nodeTest) throws SAXException {
        if (node != null) {
            // if we serialise empty nodeset - serialise nothing.
            XmlTreeNodeSupport.deepCopy(node, true, nodeTest, true, handler);
        }
    }

    public String getSystemId() {
        return node.getSystemId();
    }

    public String getPublicId() {
        return node.getPublicId();
    }

    public int getLineNumber() {
        return node.getLineNumber();
    }

    public void setLineNumber(int col) {
        node.setLineNumber(col);
    }

    public int getColumnNumber() {
        return node.getColumnNumber();
    }

    public void setColumnNumber(int col) {
        node.setColumnNumber(col);
    }

    public ExpandedName getName() {
        return node.getName();
    }

    public XmlNodeKind getNodeKind() {
        return node.getNodeKind();
    }

    public String getStringValue() {
        return node.getStringValue();
    }

    public String getStringValue(XmlNodeTest resolver) {
        return node.getStringValue(resolver);
    }

    public void setStringValue(String value) {
        node.setStringValue(value);
    }

    public XmlTypedValue getTypedValue() {
        return node.getTypedValue();
    }

    public void setTypedValue(XmlTypedValue value) {
        node.setTypedValue(value);
    }

    public boolean isLexical() {
        return node.isLexical();
    }

    public String getBaseURI() {
        return node.getBaseURI();
    }

    public boolean getPreserveWhitespace() {
        return node.getPreserveWhitespace();
    }

    public SmDataComponent getDeclaration() {
        return node.getDeclaration();
    }

    public void setDeclaration(SmDataComponent declaration) {
        node.setDeclaration(declaration);
    }

    public SmType getType() {
        return node.getType();
    }

    public void setType(SmType type) {
        node.setType(type);
    }

    public XmlValidity getValidity() {
        return node.getValidity();
    }

    public void setValidity(XmlValidity validity) {
        node.setValidity(validity);
    }

    public boolean hasAttributes() {
        return node.hasAttributes();
    }

    /**
     * Moves onto the first attribute; moveToNextAttribute then walks the rest through
     * getNextSibling.
     */
    public boolean moveToFirstAttribute() {
        XiNode atn = node.getFirstAttribute();
        if (atn != null) {
            node = atn;
            return true;
        }
        return false;
    }

    /**
     * Follows getNextSibling from the current node, so it reaches the next attribute only when the
     * cursor sits on an attribute.
     */
    public boolean moveToNextAttribute() {
        return setNodeIfPresent(node.getNextSibling());
    }

    public String getAttributeStringValue(ExpandedName name) {
        return node.getAttributeStringValue(name);
    }

    public void setAttributeStringValue(ExpandedName name, String value) {
        node.setAttributeStringValue(name, value);
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return node.getAttributeTypedValue(name);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        // Passes a null declaration to the three-argument form on the node.
        node.setAttributeTypedValue(name, value, null);
    }

    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
        node.setAttributeTypedValue(name, value, declaration);
    }

    public Enumeration getAttributeNames() {
        return node.getAttributeNames();
    }

    public boolean moveToFirstNamespace() {
        return setNodeIfPresent(node.getFirstNamespace());
    }

    /**
     * Like moveToNextAttribute, steps through namespace nodes by getNextSibling.
     */
    public boolean moveToNextNamespace() {
        return setNodeIfPresent(node.getNextSibling());
    }

    public boolean hasChildren() {
        return node.hasChildNodes();
    }

    /**
     * Same logic as setNodeIfPresent, written inline; with no child the cursor stays put and false
     * is returned.
     */
    public boolean moveToFirstChild() {
        XiNode fcn = node.getFirstChild();
        if (fcn != null) {
            node = fcn;
            return true;
        }
        return false;
    }

    public boolean moveToLastChild() {
        return setNodeIfPresent(node.getLastChild());
    }

    public boolean moveToFollowingSibling() {
        XiNode nsn = node.getNextSibling();
        if (nsn != null) {
            node = nsn;
            return true;
        }
        return false;
    }

    public boolean moveToPrecedingSibling() {
        return setNodeIfPresent(node.getPreviousSibling());
    }

    /**
     * When getParentNode gives null the cursor stays where it is and false is returned.
     */
    public boolean moveToParent() {
        XiNode pn = node.getParentNode();
        if (pn != null) {
            node = pn;
            return true;
        }
        return false;
    }

    public Iterator getPrefixes() {
        return node.getPrefixes();
    }

    public Iterator getLocalPrefixes() {
        return node.getLocalPrefixes();
    }

    public NamespaceContext snapshot() {
        return node.snapshot();
    }

    /**
     * Follows the current node, so it changes whenever the cursor moves.
     */
    public int hashCode() {
        return node.hashCode();
    }

    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other instanceof XmlCursor4XiNode) {
            XmlCursor4XiNode tother = (XmlCursor4XiNode) other;
            // Two cursors are equal when they sit on the same node instance, compared by
            // reference; factories are ignored.
            return node == tother.node;
        } else {
            return false;
        }
    }

    public int getIndex() {
        return node.getIndex();
    }

    public void setIndex(int index) {
        node.setIndex(index);
    }
    /**
     * Adds nothing beyond the superclass clone apart from the cast.
     */
    public Object clone() {
        XmlCursor4XiNode c = (XmlCursor4XiNode) super.clone();
        return c;
    }
    
    public void newDocument(String baseURI) {
        // Drops the current position for a new document node from the factory; the old tree is not
        // modified here.
        node = factory.createDocument(baseURI);
    }

    public void createElement(ExpandedName name, String baseURI, XmlCursor afterThis) {
        // With no afterThis the element is appended as the last child; otherwise it is inserted
        // before afterThis's node. Either way the cursor moves onto the new element, so later
        // creates build inside it.
        if (afterThis == null) {
            node = node.appendElement(name);
        } else {
            XiNode ne = factory.createElement(name);
            node.insertBefore(ne, unwrapNode(afterThis));
            node = ne;
        }
    }

    public void createText(String value, XmlCursor afterThis) {
        // Unlike createElement, text is added as a child but the cursor stays on the parent.
        if (afterThis == null) {
            node.appendText(value);
        } else {
            XiNode ne = factory.createTextNode(value);
            node.insertBefore(ne, unwrapNode(afterThis));
        }
    }

    /**
     * Typed-value variant of the same rule: append when afterThis is null, else insert before its
     * node; the cursor does not move.
     */
    public void createText(XmlTypedValue value, XmlCursor afterThis) {
        if (afterThis == null) {
            node.appendText(value);
        } else {
            XiNode ne = factory.createTextNode(value);
            node.insertBefore(ne, unwrapNode(afterThis));
        }
    }

    public void setPrefixMapping(String prefix, String namespaceURI) {
        node.setNamespace(prefix, namespaceURI);
    }

    public void createComment(String value, XmlCursor afterThis) {
        // The comment is built by the factory and attached under the current node; the cursor does
        // not move onto it.
        if (afterThis == null) {
            XiNode ne = this.factory.createComment(value);
            node.appendChild(ne);
        } else {
            XiNode ne = this.factory.createComment(value);
            node.insertBefore(ne, unwrapNode(afterThis));
        }
    }

    public void createProcessingInstruction(String target, String value, XmlCursor afterThis) {
        // Processing instructions follow the same placement rule as comments and leave the cursor
        // on the parent.
        if (afterThis == null) {
            XiNode ne = this.factory.createProcessingInstruction(target, value);
            this.node.appendChild(ne);
        } else {
            XiNode ne = this.factory.createProcessingInstruction(target, value);
            node.insertBefore(ne, unwrapNode(afterThis));
        }
    }

    public void remove() {
        // Detaches the current node from its parent but keeps the cursor on it; a node without a
        // parent is left as is.
        XiNode par = node.getParentNode();
        if (par != null) {
            par.removeChild(node, false);
        }
    }

    private XiNode unwrapNode(XmlCursor cursor) {
        XiNode result;
        if (cursor != null) {
            // afterThis must be an XmlCursor4XiNode, or this cast throws ClassCastException.
            result = ((XmlCursor4XiNode)cursor).node;
        } else {
            result = null;
        }
        return result;
    }

    private boolean setNodeIfPresent(XiNode newNode) {
        // Shared move helper: commits only a non-null target, so a failed move keeps the old
        // position.
        if (newNode != null) {
            node = newNode;
            return true;
        } else {
            return false;
        }
    }
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return node.getNamespaceURIForPrefix(prefix);
    }
    public String getURI(String prefix) {
        return node.getURI(prefix);
    }
    public String getPrefixForNamespaceURI(String nsuri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return node.getPrefixForNamespaceURI(nsuri);
    }

    public int getPosition() {
        // Hands this cursor to XmlCursorPositions, so the answer depends on the current position.
        return XmlCursorPositions.indexAmongSameNamed(this);
    }
    /**
     * Gives direct access to the underlying node... careful!
     */
    public XiNode getNode() {
        // Returns the live node, not a copy; changes made to it affect the tree the cursor walks.
        return node;
    }
    public void setNode(XiNode node) {
        // Unlike the node constructor, accepts null and leaves the factory unchanged, so the node
        // and the factory need not belong together.
        this.node = node;
    }
    
    /**
     * Use a new factory from XiFactoryFactory
     */
    public XmlCursor4XiNode() {
        // Starts empty: node stays null until newDocument or setNode.
        this.factory =  XiFactoryFactory.newInstance();
    }

    /**
     * Use factory associated with underlying node
     */
    public XmlCursor4XiNode(XiNode node) {
        // Position and factory both come from the given node; null is rejected with
        // IllegalArgumentException.
        this.node = node;
        if (node != null) {
            this.factory = node.getNodeFactory();
        } else {
            throw new IllegalArgumentException("node cannot be null");
        }
    }

    public XmlCursor4XiNode(XiFactory fac) {
        // A null factory falls back to a fresh one from XiFactoryFactory; the cursor starts empty.
        if (fac != null) {
            this.factory = fac;
        } else {
            this.factory =  XiFactoryFactory.newInstance();
        }
    }

}
