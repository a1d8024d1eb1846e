package com.tibco.xml.schema.dom;

import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This abstract class implements the Node interface to provide the functionality for nodes
 * within the SchemaTree.
 */
public abstract class SchemaTreeNode implements Node {

    /**
     * Default constructor
     */
    public SchemaTreeNode() {
    }

    /**
     * The common constructor for the nodes in the tree.
     *
     * @param source     the source component that is used to create this node.
     * @param parentNode the parent node of this node.
     */
    public SchemaTreeNode(SmComponent source, Node parentNode) {
        setSource(source);
        setParentNode(parentNode);
    }

    /**
     * The common constructor for the nodes in the tree.
     *
     * @param source        the source component that is used to create this node.
     * @param parentNode    the parent node of this node.
     * @param ownerDocument the owner document of this node.
     */
    public SchemaTreeNode(SmComponent source, Node parentNode, Document ownerDocument) {
        // The owner document is set after the parent, so an explicit ownerDocument overrides the
        // one setParentNode takes from the parent. Swapping these two lines would lose it.
        setSource(source);
        setParentNode(parentNode);
        setOwnerDocument(ownerDocument);
    }


    /************************************************************
     * Checks whether this node has a parent that represents the same component object.
     * @return <code>true</code> If the nodes represents the same compoonent as a parent, otherwise <code>false</code>
     */
    public boolean isOwnAncestor() {
        boolean foundAnc = false;
        SmComponent source = getSource();
        // A particle is compared by its term, so a node whose particle wraps the same component as
        // an ancestor's counts as its own ancestor. The match is by identity, not equals.
        if (source instanceof SmParticle) {
            source = ((SmParticle) source).getTerm();
        }

        // Each ancestor is cast to SchemaTreeNode, so every node up to the root must be one. The
        // loop stops at the first match or at a node with no parent.
        for (Node testNode = getParentNode(); (!foundAnc && (testNode != null)); testNode = testNode.getParentNode()) {
            SmComponent testAnc = ((SchemaTreeNode) testNode).getSource();
            if (testAnc instanceof SmParticle) {
                testAnc = ((SmParticle) testAnc).getTerm();
            }
            if (source == testAnc) {
                foundAnc = true;
            }
        }
        return foundAnc;
    }

    /**
     * Gets the ultimate type of the component that this node represents, if any.
     *
     * @return the <code>SmType</code> that this node represents or null if there isn't one.
     */
    public SmType getType() {
        SmType type = null;
        SmComponent source = getSource();
        // A particle gives the type of its term. A data component gives its declared type and a
        // type is its own type. Anything else, including a null source, gives null.
        if (source instanceof SmParticle) {
            source = ((SmParticle) source).getTerm();
        }
        if (source instanceof SmDataComponent) {
            type = ((SmDataComponent) source).getType();
        } else if (source instanceof SmType) {
            type = (SmType) source;
        }
        return type;
    }

    /**
     * Gets the source component of this node.
     *
     * @return The component that this node represents.
     */
    public SmComponent getSource() {
        return m_source;
    }

    /**
     * Sets the source component of this node.
     *
     * @param source the component that this node represents.
     */
    public void setSource(SmComponent source) {
        m_source = source;
    }

    /**
     * Sets the parent node that contains this node in the tree, if any.
     *
     * @param parent <code>this</code> nodes parent node.
     */
    protected void setParentNode(Node parent) {
        m_parentNode = parent;
        if (m_parentNode != null) {
            // Under DOM a Document has no owner document of its own, so a Document parent is
            // itself the owner. A null parent leaves the current owner unchanged.
            if (m_parentNode.getNodeType() == Node.DOCUMENT_NODE) {
                setOwnerDocument((Document) m_parentNode);
            } else {
                setOwnerDocument(m_parentNode.getOwnerDocument());
            }
        }
    }

    /**
     * Sets the owner document of this node.
     *
     * @param ownerDocument the owner document of this node.
     */
    protected void setOwnerDocument(Document ownerDocument) {
        m_ownerDocument = ownerDocument;
    }

    /**
     * Creates a path of types and elements to describe the position of this node in the Tree.
     * <p/>
     * e.g. <code>doc/element1/@attr1</code>.
     *
     * @return a path describing this nodes position in the tree.
     */
    public String getSimplePath() {
        SmComponent source = getSource();
        StringBuffer retVal = new StringBuffer();
        // Only named data components get a path. For any other source the result is null, not an
        // empty string.
        if (source instanceof SmParticle) {
            source = ((SmParticle) source).getTerm();
        }
        if ((source != null) &&
                (source.getName() != null) && (source instanceof SmDataComponent)
                ) {
            if (source instanceof SmAttribute) {
                retVal.append("@");
            }
            retVal.append(source.getName());
            SchemaTreeNode upNode = this;
            // Ancestor names are prepended while walking up, and unnamed ancestors are skipped.
            // For example, attribute id in element order below doc gives doc/order/@id. Each
            // parent must be a SchemaTreeNode.
            while ((upNode = (SchemaTreeNode) upNode.getParentNode()) != null) {
                SmComponent anc = upNode.getSource();
                if ((anc != null) &&
                        (anc instanceof SmParticle)
                        ) {
                    anc = ((SmParticle) anc).getTerm();
                }
                if ((anc != null) && (anc.getName() != null)) {
                    retVal.insert(0, "/");
                    retVal.insert(0, anc.getName());
                }
            }
        }

        return (retVal.length() > 0) ? retVal.toString() : null;
    }

    //Interface Node
    //--------------

    /**
     * Gets the name of this node.
     * <p/>
     * For a Particle this is the name of the Term.
     *
     * @return the name of this node and all its occurance information.
     */
    public String getNodeName() {

        // The name is built once and cached, so a later setSource does not change it. It is the
        // local name, then the particle's occurrence text, then NAME_CONTENT_SEPARATOR and the
        // type's content text when there is a type.
        if (m_nodeName == null) {
            StringBuffer sb = new StringBuffer((getLocalName() != null) ? getLocalName() : "");

            if (getSource() instanceof SmParticle) {
                sb.append(SmSupport.getParticleOccurrenceString((SmParticle) getSource()));
            }
            SmType type = getType();
            if (type != null) {
                sb.append(NAME_CONTENT_SEPARATOR).append(SmSupport.getContentString(type));
            }

            m_nodeName = sb.toString();
        }
        return m_nodeName;
    }

    /**
     * Though this is part of the interface Node, it just returns <b>null</b> and does not effect the data of this node.
     *
     * @return the value of the node.
     * @throws org.w3c.dom.DOMException will never throw this exception.
     */
    public String getNodeValue() throws DOMException {
        return null;
    }

    /**
     * Though this is part of the interface Node, it does not do anything as <code>SchemaTreeNode</code>s are read only.
     *
     * @param nodeValue will never be used.
     * @throws org.w3c.dom.DOMException will always throw a DOMException to indicate
     *                                  that the object is read only.
     */
    public void setNodeValue(String nodeValue)
            throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, READ_ONLY_MESSAGE + "setNodeValue.");
    }

    /**
     * Returns <code>this</code> nodes parent node.
     *
     * @return a node representing <code>this</code> nodes parent.
     */
    public Node getParentNode() {
        return m_parentNode;
    }

    /**
     * Returns <code>true</code> if any children have been (or are in the process of being) created.
     * This method allows the calling objects to iterate into the hierarchy without waking up all the
     * lower layers.
     *
     * @return <code>true</code> if any children have been created, otherwise <code>false</code>.
     */
    public boolean hasCreatedChildren() {
        // Tests the field directly so that asking does not trigger DOMCreation. getChildNodes,
        // hasChildNodes and the first and last child accessors all trigger it.
        if (m_childNodes != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns a <code>SchemaTreeNodeList</code> object with all the children of this node,
     * creating it on first use.
     *
     * @return the <code>SchemaTreeNodeList</code> of the children of this node.
     */
    public NodeList getChildNodes() {
        if (m_childNodes == null) {
            // Children are built on first request and then kept. Later changes to the source are
            // not reflected.
            m_childNodes = DOMCreation.createChildNodes(this);
        }
        return m_childNodes;
    }

    /**
     * Returns the first child of <code>this</code> node in the tree.
     * If there is no child node then <b>null</b> is returned.
     *
     * @return the first child node or <b>null</b> if there is no child.
     */
    public Node getFirstChild() {
        Node firstChild = null;
        if (getChildNodes().getLength() > 0) {
            firstChild = getChildNodes().item(0);
        }
        return firstChild;
    }

    /**
     * Returns the last child of <code>this</code> node in the tree.
     * If there is no child node then <b>null</b> is returned.
     *
     * @return the last child node or <b>null</b> if there is no child.
     */
    public Node getLastChild() {
        Node lastChild = null;
        if (getChildNodes().getLength() > 0)
        {
            lastChild = getChildNodes().item(getChildNodes().getLength() - 1);
        }

        return lastChild;
    }

    /**
     * Returns the previous sibling of this node.
     * If no previous sibling exists or siblings don't exist then null is returned.
     *
     * @return either the sibling node or null if no previous sibling.
     */
    public Node getPreviousSibling() {
        Node prevSibling = null;
        // A missing parent, or a parent that is not a SchemaTreeNode such as a Document, gives no
        // siblings.
        if (getParentNode() instanceof SchemaTreeNode) {
            SchemaTreeNodeList childList = (SchemaTreeNodeList) ((SchemaTreeNode) getParentNode()).getChildNodes();
            int thisPos = childList.getPosition(this);
            // getPosition returns -1 when this node is not in its parent's list. The test thisPos
            // > 0 excludes that case as well as the first child.
            if (thisPos > 0) {
                prevSibling = childList.item(thisPos - 1);
            }
        }
        return prevSibling;
    }

    /**
     * Returns the next sibling of this node.
     * If no next sibling exists or siblings don't exist then null is returned.
     *
     * @return either the sibling node or null if no sibling.
     */
    public Node getNextSibling() {
        Node nextSibling = null;
        if (getParentNode() instanceof SchemaTreeNode) {
            SchemaTreeNodeList childList = (SchemaTreeNodeList) ((SchemaTreeNode) getParentNode()).getChildNodes();
            int thisPos = childList.getPosition(this);
            // The thisPos >= 0 test is needed. Without it, a node missing from its parent's list
            // (-1) would get item 0 as its next sibling.
            if ((thisPos >= 0) &&
                    (thisPos < childList.getLength() - 1)) {
                nextSibling = childList.item(thisPos + 1);
            }
        }
        return nextSibling;
    }

    /**
     * Returns the <code>SchemaTreeNamedNodeMap</code> of the attributes of this node, creating it on first use.
     *
     * @return the attribute map associated with this node.
     */
    public NamedNodeMap getAttributes() {
        if (m_attributeMap == null) {
            // Built on first use. hasAttributes also triggers this creation.
            m_attributeMap = DOMCreation.createAttributeMap(this);
        }
        return m_attributeMap;
    }

    /**
     * Determines whether or not this node has any attributes.
     *
     * @return <code>true</code> if there are attributes associated with this node, otherwise <code>false</code>.
     */
    public boolean hasAttributes() {
        if ((getAttributes().getLength() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Though this is part of the interface Node, it does not effect the node that <code>this</code> object represents
     * in any way as the <code>SchemaTreeNode</code> objects are read only
     *
     * @param newChild Will never effect the <code>SchemaTreeNode</code>.
     * @param refChild Will never effect the <code>SchemaTreeNode</code>.
     * @return A <code>DOMException</code> is always thrown.
     * @throws org.w3c.dom.DOMException will always throw a DOMException to indicate
     *                                  that the SchemaTreeNode object is read only.
     */
    public Node insertBefore(Node newChild, Node refChild)
            throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
                READ_ONLY_MESSAGE + "insertBefore.");
    }

    /**
     * Though this is part of the interface Node, it does not effect the node that <code>this</code> object represents
     * in any way as the <code>SchemaTreeNode</code> objects are read only
     *
     * @param newChild Will never effect the <code>SchemaTreeNode</code>.
     * @param oldChild Will never effect the <code>SchemaTreeNode</code>.
     * @return A <code>DOMException</code> is always thrown.
     * @throws org.w3c.dom.DOMException will always throw a DOMException to indicate
     *                                  that the SchemaTreeNode object is read only.
     */
    public Node replaceChild(Node newChild, Node oldChild)
            throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
                READ_ONLY_MESSAGE + "replaceChild.");
    }

    /**
     * Though this is part of the interface Node, it does not effect the node that <code>this</code> object represents
     * in any way as the <code>SchemaTreeNode</code> objects are read only
     *
     * @param oldChild Will never effect the <code>SchemaTreeNode</code>.
     * @return A <code>DOMException</code> is always thrown.
     * @throws org.w3c.dom.DOMException will always throw a DOMException to indicate
     *                                  that the SchemaTreeNode object is read only.
     */
    public Node removeChild(Node oldChild)
            throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
                READ_ONLY_MESSAGE + "removeChild.");
    }

    /**
     * Adds the node <code>newChild</code> to the end of the list of children of this node.
     *
     * @param newChild The node to add.
     * @return The node added.
     */
    public Node appendChild(Node newChild)
            throws DOMException {
        ((SchemaTreeNodeList) getChildNodes()).addNode(newChild);
        // Unlike the other mutators this one succeeds. getChildNodes first creates the child list
        // if needed. newChild's parent is not set here, so its sibling lookups only work once its
        // parent is set separately.
        return newChild;
    }

    /**
     * Returns whether any children exist for <code>this</code> node.
     *
     * @return <code>true</code> if any child <code>SchemaTreeNode</code> objects exist, otherwise <code>false</code>.
     */
    public boolean hasChildNodes() {
        boolean hasNode = false;
        if (getChildNodes().getLength() > 0) {
            hasNode = true;
        }
        return hasNode;
    }

    /**
     * Gets the namespace URI of the object that this node represents.
     * <p/>
     * If this is a Particle the URI of the Term is returned.
     *
     * @return the URI of the object this node represents or null if it has none.
     */
    public String getNamespaceURI() {
        String retVal = null;
        if (getSource() != null) {
            // For a particle the namespace comes from its term. With no source the result is null.
            if (getSource() instanceof SmParticle) {
                retVal = ((SmParticle) getSource()).getTerm().getNamespace();
            } else {
                retVal = getSource().getNamespace();
            }
        }
        return retVal;
    }

    /**
     * Returns the prefix of the object that this node represents.
     * <p/>
     * This operation will never return a prefix so returns null.
     */
    public String getPrefix() {
        return null;
    }

    /**
     * Not allowed with <code>SchemaTreeNode</code>.
     * This is part of the intreface Node, but not applicable to a <code>SchemaTreeNode</code>.
     *
     * @param prefix Not applicable.
     * @throws org.w3c.dom.DOMException DOMException always thrown to indicate that this object is read only.
     */
    public void setPrefix(String prefix)
            throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
                READ_ONLY_MESSAGE + "setPrefix.");
    }

    /**
     * Gets the local name of the object that this node represents.
     * <p/>
     * If this is a Particle the local name of the Term is returned.
     *
     * @return the local name of the object this node represents.
     */
    public String getLocalName() {
        // The name is cached only once a non-null name is found, so a source without a name is
        // asked again on every call.
        if ((m_localName == null) && (getSource() != null)) {
            if (getSource() instanceof SmParticle) {
                m_localName = ((SmParticle) getSource()).getTerm().getName();
            } else {
                m_localName = getSource().getName();
            }
        }
        return m_localName;
    }

    /**
     * Gets the owner document of this node.
     *
     * @return <code>Document</code> that is the owner of this node.
     */
    public Document getOwnerDocument() {
        return m_ownerDocument;
    }

    /**
     * Not allowed with <code>SchemaTreeNode</code>; always throws an <code>UnsupportedOperationException</code>.
     */
    public void normalize() {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MESSAGE + "normalize.");
    }

    /**
     * Not allowed with <code>SchemaTreeNode</code>; always throws an <code>UnsupportedOperationException</code>.
     */
    public Node cloneNode(boolean deep) {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MESSAGE + "cloneNode.");
    }


    /**
     * No features are supported by <code>SchemaTreeNode</code>; always returns <code>false</code>.
     */
    public boolean isSupported(String feature, String version) {
        return false;
    }

    //MEMBERS
    //-------

    protected SmComponent m_source = null;
    protected Node m_parentNode = null;
    protected Document m_ownerDocument = null;
    protected SchemaTreeNodeList m_childNodes = null;
    protected String m_nodeName = null;
    protected String m_localName = null;
    protected SchemaTreeNamedNodeMap m_attributeMap = null;

    //CONSTANTS FOR USE BETWEEN MULTIPLE CLASSES
    //------------------------------------------

    /**
     * Message that accompanies the <code>DOMException</code> that is thrown when you attempt to set data,
     * (e.g. by using setNodeValue()).
     */
    protected static final String READ_ONLY_MESSAGE = "SchemaTreeNodes are read only objects:";

    /**
     * Message thrown when an attempt to access a method in the Node interface that does not apply to SchemaTreeNodes is made.
     */
    protected static final String UNSUPPORTED_OPERATION_MESSAGE = "SchemaTreeNodes do not support that operation:";

    /**
     * Two spaces. In getNodeName it separates the local name and occurrence text from the content
     * text.
     */
    public static final String NAME_CONTENT_SEPARATOR = "  ";
}
