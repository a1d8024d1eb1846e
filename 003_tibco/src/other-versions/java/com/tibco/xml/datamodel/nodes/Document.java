/*
 * Models an XML document node, the root of a node tree, whose children sit in a linked chain
 * inherited from XiParentNode and reached through m_head and m_nextSibling. Most of the logic is
 * in insertBefore, which checks what may be added, splices a fragment's children into the chain
 * one by one, and moves the fragment's namespaces onto the single element child. Attribute and
 * namespace writes throw UndefinedPropertyException, while their reads return empty or null.
 * Serialization brackets the children's content between startDocument and endDocument.
 */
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
 * Final document node: it holds children only and carries no name, prefix, attributes, namespaces
 * or schema typing of its own.
 */
public final class Document extends XiParentNode {
    /**
     * May be null, as it is after the no-argument constructor; getBaseURI and getSystemId both
     * return this one value.
     */
    private String baseURI;

    public Document() {
        super(XmlNodeKind.DOCUMENT);
        baseURI = null;
    }

    public Document(String baseURI) {
        super(XmlNodeKind.DOCUMENT);
        this.baseURI = baseURI;
    }

    // XiNode methods.

    /** @see com.tibco.xml.datamodel.XiNode#getNodeKind() */
    @Override
    public XmlNodeKind getNodeKind() {
        return XmlNodeKind.DOCUMENT;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getName() */
    @Override
    public ExpandedName getName() {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getBaseURI() */
    @Override
    public String getBaseURI() {
        return baseURI;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getPreserveWhitespace() */
    @Override
    public boolean getPreserveWhitespace() {
        return false;
    }

    @Override
    public String getSystemId() {
    	// Reports the same value as getBaseURI, so setBaseURI changes the system id as well.
    	return baseURI;
    }
    
    /**
     * Attach a base URI to this node.
     *
     * @param baseURI the URI
     */
    @Override
    public void setBaseURI(final String baseURI){
        this.baseURI=baseURI;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getPrefix() */
    @Override
    public String getPrefix() {
        // A document has no prefix, so asking for one throws rather than returning null.
        throw new UndefinedPropertyException("prefix", getNodeKind());
    }

    /**
     * @see com.tibco.xml.datamodel.XiNode#appendChild(XiNode)
     */
    @Override
    public XiNode appendChild(XiNode newNode) {
        // A null anchor makes insertBefore append at the end, so every rule there also holds for
        // appendChild.
        return insertBefore(newNode, null);
    }

    /** @see com.tibco.xml.datamodel.XiNode#insertBefore(XiNode, XiNode) */
    @Override
    public XiNode insertBefore(XiNode newNode, XiNode insertBefore) {
        XmlNodeKind newNodeKind = newNode.getNodeKind();
        // Attributes, namespaces and nested documents cannot be children of a document; every
        // other kind, fragments included, passes this check.
        if (newNodeKind == XmlNodeKind.ATTRIBUTE
                || newNodeKind == XmlNodeKind.DOCUMENT
                || newNodeKind == XmlNodeKind.NAMESPACE) {
            throw new IllegalArgumentException(
                    "Invalid node type for document child");
        }

        // The anchor must be one of this document's own children; a null anchor skips this check.
        if (insertBefore != null
                && insertBefore.getParentNode() != this) {
            throw new IllegalArgumentException(
                    "Insert-before node is not a child of this document");
        }

        // A fragment is never linked into the document itself; its children are moved in and the
        // fragment is left empty.
        if (newNodeKind == XmlNodeKind.FRAGMENT) {
            // Special case - inserting fragment

            // Figure out how many element children we will have after
            // the insert.
            int count = countElementChildren(newNode)
                    + (getDocumentElement(this) == null ? 0 : 1);
            // Make sure that the total number of document elements found active
            // and being inserted is no greater than 1.
            if (count > 1) {
                // For example, a fragment holding two elements gives a count of 2, and so does one
                // element added to a document that already has an element; both throw here before
                // anything is moved.
                throw new IllegalArgumentException(
                        "A document may contain at most one child element");
            }
            // Move fragment children into the document
            if (newNode.hasChildNodes()) {
                XiNode next;
                // The next sibling is read before the child is removed from the fragment, because
                // removing it breaks the link used to step forward.
                for (XiNode child = newNode.getFirstChild(); child != null; child = next) {
                    next = child.getNextSibling();
                    newNode.removeChild(child);
                    // Each child goes back through this method, so it gets the non-fragment
                    // checks; inserting every child before the same anchor keeps their original
                    // order.
                    insertBefore(child, insertBefore);
                }
            }
            // Move fragment namespaces onto the document element, if
            // we have one
            XiNode documentElement = getDocumentElement(this);
            // Only when the document had no element child does this look for one among the
            // fragment's remaining children.
            if (documentElement == null) {
            	for (XiNode documentElementCandidate = newNode.getFirstChild();
            	documentElementCandidate != null; documentElementCandidate = documentElementCandidate.getNextSibling()) {
            		if (documentElementCandidate.getNodeKind() == XmlNodeKind.ELEMENT) {
            			documentElement = documentElementCandidate;
            			break;
            		}
            	}
            }
            if (newNode.hasNamespaces()
                    && documentElement != null) {
                XiNode next;
                // As with the children, the next namespace is taken before this one is removed
                // from the fragment.
                for (XiNode ns = newNode.getFirstNamespace(); ns != null; ns = next) {
                    next = ns.getNextSibling();
                    String nsPrefix = ns.getPrefix();
                    newNode.removeNamespace(nsPrefix);
                    // The namespace is moved onto the document element; it is not copied.
                    documentElement.setNamespace(ns);
                }
            }
            // Return the last inserted node.
            if (insertBefore != null) {
                // The node just before the anchor is the last child moved in; with no anchor it is
                // the document's last child, which may be null if an empty fragment went into an
                // empty document.
                return insertBefore.getPreviousSibling();
            }
            return getLastChild();
        }

        // Enter assertions - if the assertions are active
        if (Debug.enabled) {
            // These checks run only when Debug.enabled is set; otherwise a second element or a
            // node still linked to old siblings reaches doInsertChild unchecked.
            if (newNodeKind == XmlNodeKind.ELEMENT) {
                // There can be at most one element per document.
                checkNoDocumentElement(this);
            }

            // The new node must not still be linked into its siblings' chain.
            XiNode previousSibling = newNode.getPreviousSibling();
            // A node whose neighbour still points back at it is still in some parent's chain and
            // must be removed from there first.
            if (previousSibling != null
                    && newNode.equals(previousSibling.getNextSibling())) {
                throw new IllegalArgumentException(
                        "A node to be added must first be removed from its current parent");
            }
            XiNode nextSibling = newNode.getNextSibling();
            if (nextSibling != null
                    && newNode.equals(nextSibling.getPreviousSibling())) {
                throw new IllegalArgumentException(
                        "A node to be added must first be removed from its current parent");
            }
        }

        // Do the actual insertion.
        doInsertChild((XiDefaultNode)newNode, (XiDefaultNode)insertBefore);

        // Returns the inserted node itself; the casts in the call above throw ClassCastException
        // for a node that is not an XiDefaultNode.
        return newNode;
    }

    /*
     * @see com.tibco.xml.datamodel.XiNode#removeChild(XiNode)
     */
    @Override
    public XiNode removeChild(final XiNode nodeToRemove) {
        // Plain removal passes true as the flag.
        return removeChild(nodeToRemove, true);
    }

    /*
     * @see com.tibco.xml.datamodel.XiNode#removeChild(XiNode)
     */
    @Override
    public XiNode removeChild(final XiNode nodeToRemove, final boolean fire) {
        // Enter assertions.
        if (Debug.enabled) {
            // Like the insertion checks, this precondition is only checked when Debug.enabled is
            // set.
            removeChildPrecondition(nodeToRemove);
        }

        // The flag is passed on unchanged to doRemoveChild, which does the unlinking.
        doRemoveChild((XiDefaultNode)nodeToRemove, fire);

        return nodeToRemove;
    }
    

    /** @see com.tibco.xml.datamodel.XiNode#copy() */
    @Override
    public XiNode copy() {
        // The copy keeps the base URI; each child is then deep-copied in order.
        XiNode copy = new Document(getBaseURI());
        // Deep copy all children
        XiNode child = getFirstChild();
        while (child != null) {
            // Appending goes through insertBefore, so the copied children are checked again as
            // they are added.
            copy.appendChild(child.copy());
            child = child.getNextSibling();
        }
        return copy;
    }

    /** @see com.tibco.xml.datamodel.XiNode#serialize(XmlSequenceHandler) */
    @Override
    public void serialize(XmlSequenceHandler handler) throws SAXException {
        content(handler);
    }

    /** @see com.tibco.xml.datamodel.XiNode#content(XmlContentHandler) */
    @Override
    public void content(XmlContentHandler handler) throws SAXException {
        // Serialize children.
        handler.startDocument();
        // The try/finally ensures endDocument is sent even if a child's content throws, so the
        // handler always sees a matched start and end.
        try {
            XiDefaultNode child = m_head;
            while(child != null) {
                child.content(handler);
                // Walks the inherited chain fields directly instead of calling getNextSibling.
                child = child.m_nextSibling;
            }
        } finally {
            handler.endDocument();
        }
    }

    /** @see com.tibco.xml.datamodel.XiNode#serialize(XmlContentHandler) */
    @Override
    public void serialize(XmlContentHandler handler) throws SAXException {
        // Both serialize variants give the same output as content, including the startDocument and
        // endDocument events.
        content(handler);
    }


    public Element getDocumentElement() {
        // Returns the first child that is an Element, or null when there is none; this test uses
        // instanceof, whereas insertBefore uses the node kind.
        for (XiNode child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                return (Element) child;
            }
        }
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#hasAttributes() */
    @Override
    public boolean hasAttributes() {
        return false;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getAttributeStringValue(ExpandedName) */
    @Override
    public String getAttributeStringValue(ExpandedName name) {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getAttributeTypedValue(ExpandedName) */
    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        // Reads of attributes return empty results, while each attribute write below throws
        // UndefinedPropertyException.
        return AtomSequence.EMPTY;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getAttributeNames() */
    @Override
    public Enumeration getAttributeNames() {
        return Collections.enumeration(Collections.EMPTY_LIST);
    }

    /** @see com.tibco.xml.datamodel.XiNode#getAttributes() */
    @Override
    public Iterator getAttributes() {
        return Iterators.EMPTY;
    }

    @Override
    public Iterator getAttributes(final XmlNodeTest test) {
        return Iterators.EMPTY;
    }

    @Override
    public XiNode getFirstAttribute() {
        return null;
    }

    @Override
    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getAttribute(ExpandedName) */
    @Override
    public XiNode getAttribute(ExpandedName name) {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#setAttribute(XiNode) */
    @Override
    public void setAttribute(XiNode attribute) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#setAttributeStringValue(ExpandedName, String) */
    @Override
    public XiNode setAttributeStringValue(ExpandedName name, String value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#setAttributeTypedValue(ExpandedName, XmlTypedValue) */
    @Override
    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#setAttributeTypedValue(ExpandedName, XmlTypedValue, SmAttribute) */
    @Override
    public XiNode setAttributeTypedValue(ExpandedName name,
            XmlTypedValue value,
            SmAttribute attributeDecl) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#removeAttribute(ExpandedName) */
    @Override
    public XiNode removeAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    @Override
    public boolean hasNamespaces() {
        // hasNamespaces and getFirstNamespace report none, which also means a Document given as a
        // fragment has no namespaces to move.
        return false;
    }

    @Override
    public XiNode getFirstNamespace() {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#getNamespace(String) */
    @Override
    public XiNode getNamespace(String prefix) {
        // Looking up a single namespace by prefix throws, even though getNamespaces returns an
        // empty iterator.
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#getNamespaces() */
    @Override
    public Iterator getNamespaces() {
        return Iterators.EMPTY;
    }

    @Override
    public Iterator getNamespaces(XmlNodeTest test) {
        return Iterators.EMPTY;
    }

    /** @see com.tibco.xml.datamodel.XiNode#setNamespace(XiNode) */
    @Override
    public void setNamespace(XiNode namespace) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#setNamespace(String, String) */
    @Override
    public XiNode setNamespace(String prefix, String uri) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#removeNamespace(String) */
    @Override
    public XiNode removeNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /** @see com.tibco.xml.datamodel.XiNode#prefixMappings(XmlContentHandler) */
    @Override
    public void prefixMappings(XmlContentHandler handler) {
        /* nothing to map */
    }

    /** @see com.tibco.xml.datamodel.XiNode#getDeclaration() */
    @Override
    public SmDataComponent getDeclaration() {
        // The declaration, type and validity setters do nothing, so each matching getter returns
        // null even after a value is set.
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#setDeclaration(SmDataComponent) */
    @Override
    public void setDeclaration(SmDataComponent declaration) {
    }

    /** @see com.tibco.xml.datamodel.XiNode#getType() */
    @Override
    public SmType getType() {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#setType(SmType) */
    @Override
    public void setType(SmType type) {
    }

    /** @see com.tibco.xml.datamodel.XiNode#getValidity() */
    @Override
    public XmlValidity getValidity() {
        return null;
    }

    /** @see com.tibco.xml.datamodel.XiNode#setValidity(XmlValidity) */
    @Override
    public void setValidity(XmlValidity validity) {
    }


    @Override
    public Iterator getLocalPrefixes() {
        // A document declares no prefixes, so the iterator is always empty.
        return Iterators.EMPTY;
    }

    private static int countElementChildren(XiNode node) {
        // Counts only the direct children whose kind is ELEMENT; for example, an empty node gives
        // 0, and an element nested inside another element adds nothing.
        int count = 0;
        for (XiNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeKind() == XmlNodeKind.ELEMENT) {
                count++;
            }
        }
        return count;
    }
}
