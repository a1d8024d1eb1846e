/*
 * Presents schema components as a read-only DOM tree: each node wraps an SmComponent and unwraps
 * particles to their term when reading names, types and namespaces. Children and attributes are
 * built lazily by DOMCreation on first access and cached, and sibling lookups go through the
 * parent's SchemaTreeNodeList by position. Mutating DOM calls throw DOMException with
 * NO_MODIFICATION_ALLOWED_ERR, while appendChild adds to the cached child list. The node name and
 * local name are cached after they are first computed, so the source should be set before they are
 * read.
 */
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
 * Abstract SchemaTreeNode class.  These functions provide basic getters for
 * getting data directly from the SmComponent attached to each SchemaTreeNode.
 */
public abstract class SchemaTreeNode implements Node {

    // Message used by exceptions thrown during write operations
    protected static final String READ_ONLY_MESSAGE = "SchemaTreeNodes are read only objects:";
    // Message used by exceptions thrown during unsupported operations
    protected static final String UNSUPPORTED_OPERATION_MESSAGE = "SchemaTreeNodes do not support that operation:";
    
    /**
     * Separates the name and occurrence part of getNodeName from the type's content string.
     */
    public static final String NAME_CONTENT_SEPARATOR = "  ";

    // SmComponent to which this tree node is linked
    protected SmComponent m_source = null;
    
    /**
     * Set through setParentNode, which also derives the owner document from it.
     */
    protected Node m_parentNode = null;
    
    protected Document m_ownerDocument = null;
    
    // Maintains a list of all child nodes
    protected SchemaTreeNodeList m_childNodes = null;
    
    // The visual, node text of this SchemaTreeNode
    protected String m_nodeName = null;
    
    // The localname of this SchemaTreeNode.
    protected String m_localName = null;
    
    // Maintains a list of this SchemaTreeNode's attributes
    protected SchemaTreeNamedNodeMap m_attributeMap = null;

    /**
     * Checks if this node is its own ancestor
     * @return  True if an ancestor of this node links to the same SmComponent
     */
    public boolean isOwnAncestor() {
        // Compares by identity after unwrapping particles on both sides, so two particles sharing
        // one term count as the same component; the walk stops at the first match or at the root.
        // The cast at each step requires every ancestor to be a SchemaTreeNode.
        boolean isAncestor = false;
        
        SmComponent sourceComponent = getSource();
        
        if (sourceComponent instanceof SmParticle) {
            sourceComponent = ((SmParticle) sourceComponent).getTerm();
        }
        
        
        Node parentNode = getParentNode();
        while (!isAncestor && (parentNode != null)) {
            SmComponent parentSource = (((SchemaTreeNode) parentNode).getSource());
            if (parentSource instanceof SmParticle) {
                parentSource = ((SmParticle) parentSource).getTerm();
            }
            
            if (sourceComponent == parentSource) {
                isAncestor = true;
            }
            
            parentNode = parentNode.getParentNode();
            
        } // Checking ancestors
        
        return isAncestor;
    }
    
    public SmType getType() {
        SmType type = null;
        
        // Unwraps a particle to its term; a data component yields its declared type, a type
        // component is returned as itself, and anything else, including a null source, gives null.
        SmComponent sourceComponent = getSource();
        if (sourceComponent instanceof SmParticle) {
            sourceComponent = ((SmParticle) sourceComponent).getTerm();
        }
        
        if (sourceComponent instanceof SmDataComponent) {
            type = ((SmDataComponent) sourceComponent).getType();
        } else if (sourceComponent instanceof SmType) {
            type = (SmType) sourceComponent;
        }
        
        return type;
    }

    public SmComponent getSource() {
        return m_source;
    }
    
    public void setSource(SmComponent component) {
        m_source = component;
    }
    
    protected void setParentNode(Node node) {
        // A document parent becomes the owner document itself, and any other parent passes on its
        // own owner document; a null parent leaves the owner document unchanged.
        m_parentNode = node;
        if (m_parentNode != null) {
            if (m_parentNode.getNodeType() == Node.DOCUMENT_NODE) {
                setOwnerDocument((Document) m_parentNode);
            } else {
                setOwnerDocument(m_parentNode.getOwnerDocument());
            }
        }
    }
    
    protected void setOwnerDocument(Document document) {
        m_ownerDocument = document;
    }
    
    /**
     * Returns a path composed of a list of node names in parent-child order 
     * (this method's path uses a simpler format than XPath)
     * 
     * @return          Simple path representing this node 
     */
    public String getSimplePath() {
        SmComponent localComp = getSource();
        
        StringBuffer buffer = new StringBuffer();
        
        if (localComp instanceof SmParticle) {
            localComp = ((SmParticle) localComp).getTerm();
        }
        
        // Only named data components produce a path, with attributes prefixed by "@"; each named
        // ancestor is then prepended as "name/" and unnamed ancestors are skipped, so an attribute
        // id inside item inside order gives "order/item/@id".
        if ((localComp != null) && (localComp.getName() != null) && (localComp instanceof SmDataComponent)) {
            if (localComp instanceof SmAttribute) {
                buffer.append("@");
            }
            
            buffer.append(localComp.getName());
            
            Node parentNode = this;
            SmComponent parentComp = null;
            while ((parentNode = parentNode.getParentNode()) != null) {
                parentComp = ((SchemaTreeNode)parentNode).getSource();
                if ((parentComp != null) && (parentComp instanceof SmParticle)) {
                    parentComp = ((SmParticle) parentComp).getTerm();
                }
                
                if ((parentComp != null) && (parentComp.getName() != null)) {
                    // Inserting the slash first and then the name at index 0 puts "name/" ahead of
                    // the text built so far.
                    buffer.insert(0, "/");
                    buffer.insert(0, parentComp.getName());
                }
            }
        } 
        
        // Null, not an empty string, when the component was unnamed or was not a data component.
        return ((buffer.length() > 0) ? buffer.toString() : null);
    }
    
    public String getNodeName() {
        // Built once from the local name, a particle's occurrence text and, when a type is found,
        // the separator plus the type's content string; a null local name contributes nothing, and
        // later changes to the source are not reflected.
        if (m_nodeName == null) {
            StringBuffer sb = new StringBuffer((getLocalName() != null) ? getLocalName() : "");
            if (getSource() instanceof SmParticle) {
                sb.append(SmSupport.getParticleOccurrenceString((SmParticle) getSource()));
            }
            
            SmType type = getType();
            if (type != null) {
                sb.append(NAME_CONTENT_SEPARATOR)
                  .append(SmSupport.getContentString(type));
            }
            
            m_nodeName = sb.toString();
        }
        return m_nodeName;
    }
    
    public abstract short getNodeType();

    public String getNodeValue() throws DOMException {
        return null;
    }

    public void setNodeValue(String nodeValue) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
                               READ_ONLY_MESSAGE + "setNodeValue.");
    }

    public Node getParentNode() {
        return m_parentNode;
    }
    
    /**
     * Lets callers test whether children exist without triggering DOMCreation the way
     * getChildNodes does.
     */
    public boolean hasCreatedChildren() {
        return (m_childNodes != null);
    }
    
    public NodeList getChildNodes() {
        // Children are created on the first request only, and the same list is returned on later
        // calls.
        if (m_childNodes == null) {
            m_childNodes = DOMCreation.createChildNodes(this);
        }
        return m_childNodes;
    }

    public Node getFirstChild() {
        Node firstChild = null;
        
        // An empty child list yields null here and in getLastChild.
        if (getChildNodes().getLength() > 0) {
            firstChild = getChildNodes().item(0);
        }
        
        return firstChild;
    }

    public Node getLastChild() {
        Node lastChild = null;
        
        if (getChildNodes().getLength() > 0) {
            lastChild = getChildNodes().item((getChildNodes().getLength() - 1));
        }
        
        return lastChild;
    }

    public Node getPreviousSibling() {
        Node siblingNode = null;
        
        // Siblings are found by this node's index in the parent's child list; a parent that is not
        // a SchemaTreeNode gives null.
        if (getParentNode() instanceof SchemaTreeNode) {
            SchemaTreeNodeList parentChildNodes = (SchemaTreeNodeList)
                ((SchemaTreeNode)getParentNode()).getChildNodes();
            int position = parentChildNodes.getPosition(this);
            
            if (position > 0) {
                siblingNode = parentChildNodes.item(position - 1);
            }
        }
        
        return siblingNode;
    }

    public Node getNextSibling() {
        Node siblingNode = null;
        
        if (getParentNode() instanceof SchemaTreeNode) {
            SchemaTreeNodeList parentChildNodes = (SchemaTreeNodeList)
                ((SchemaTreeNode)getParentNode()).getChildNodes();
            int position = parentChildNodes.getPosition(this);
            
            // The position >= 0 test keeps a node absent from the parent's list (index -1) from
            // returning the first child.
            if ((position >= 0) && (position < (parentChildNodes.getLength() - 1))) {
                siblingNode = parentChildNodes.item(position + 1);
            }
        }
        
        return siblingNode;
    }

    public NamedNodeMap getAttributes() {
        // Created by DOMCreation on the first call and cached; hasAttributes also triggers this
        // creation.
        if (m_attributeMap == null) {
            m_attributeMap = DOMCreation.createAttributeMap(this);
        }
        return m_attributeMap;
    }

    public boolean hasAttributes() {
        return (getAttributes().getLength() > 0);
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				               READ_ONLY_MESSAGE + "insertBefore.");
    }

    public Node replaceChild(Node newChild, Node oldChild) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				               READ_ONLY_MESSAGE + "replaceChild.");
    }

    public Node removeChild(Node oldChild) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				               READ_ONLY_MESSAGE + "removeChild.");
    }

    /**
     * getChildNodes runs first so any lazily created children exist before the new node is added
     * at the end; only the child list is changed.
     */
    public Node appendChild(Node newChild) throws DOMException {
        ((SchemaTreeNodeList) getChildNodes()).addNode(newChild);
        return newChild;
    }

    public boolean hasChildNodes() {
        boolean result = false;
        
        // Checking the length forces child creation if it has not happened yet.
        if (getChildNodes().getLength() > 0) {
            result = true;
        }
        
        return result;
    }

    /**
     * Unlike the write methods, this and normalize throw UnsupportedOperationException rather than
     * DOMException.
     */
    public Node cloneNode(boolean deep) {
        throw new UnsupportedOperationException(
                UNSUPPORTED_OPERATION_MESSAGE + "cloneNode.");
    }

    public String getNamespaceURI() {
        String namespaceURI = null;
        
        // A particle reports its term's namespace; a null source gives null.
        if (getSource() != null) {
            if (getSource() instanceof SmParticle) {
                namespaceURI = ((SmParticle) getSource()).getTerm().getNamespace();
            } else {
                namespaceURI = getSource().getNamespace();
            }
        }
        
        return namespaceURI;
    }

    public String getPrefix() {
        return null;
    }

    public void setPrefix(String prefix) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR,
				               READ_ONLY_MESSAGE + "setPrefix.");
    }

    /**
     * Returns the local name of this node.
     */
    public String getLocalName() {
        // The name is cached only once it is non-null, so a node without a source checks again on
        // each call.
        if (m_localName == null && getSource() != null) {
            if (getSource() instanceof SmParticle) {
                m_localName = ((SmParticle) getSource()).getTerm().getName();
            } else {
                m_localName = getSource().getName();
            }
        }
        return m_localName;
    }
    
    public Document getOwnerDocument() {
        return m_ownerDocument;
    }

    public void normalize() {
        throw new UnsupportedOperationException(UNSUPPORTED_OPERATION_MESSAGE + "normalize.");
    }

    public boolean isSupported(String feature, String version) {
        return false;
    }

    public SchemaTreeNode() {
    }

    /**
     * setParentNode derives an owner document first, then the explicit ownerDocument argument
     * replaces it, even when that argument is null.
     */
    public SchemaTreeNode(SmComponent source, Node parentNode, Document ownerDocument) {
        setSource(source);
        setParentNode(parentNode);
        setOwnerDocument(ownerDocument);
    }

    /**
     * Here the owner document comes only from the parent, and stays null for a null parent.
     */
    public SchemaTreeNode(SmComponent source, Node parentNode) {
        setSource(source);
        setParentNode(parentNode);
    }
}
