/*
 * Supplies default behavior for a cursor over an XML tree. The cursor presents itself as a
 * one-item node sequence, and most tree queries are answered by moving the cursor and moving it
 * back. Axis methods wrap the cursor in iterators. Namespace lookups climb from the current node
 * through its ancestors on clones, so the caller's position is untouched. Serialization walks
 * namespaces, attributes and children recursively, sending events to a content handler. Subclasses
 * supply the primitive moves (first/next child, attribute and namespace, and parent) and the node
 * data, and the helpers here rely on those moves leading back to the node they started from.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.CharBuilder;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.XmlCursorPositionCalculator;
import com.tibco.xml.data.cursor.impl.XmlCursorResolver;
import com.tibco.xml.data.primitive.AtomSequence;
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
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.util.XmlCursorAncestorAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorAncestorOrSelfAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorAttributeAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorChildAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorDescendantAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorDescendantOrSelfAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorFollowingAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorFollowingSiblingAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorNamespaceAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorParentAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorPrecedingAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorPrecedingSiblingAxisIterator;
import com.tibco.xml.xpath.util.XmlCursorSelfAxisIterator;
import com.tibco.xml.xquery.helpers.AnyNodeTest;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Concrete cursors provide the node kind, name, values and move primitives. Methods that step with
 * moveToFirstX/moveToNextX finish with moveToParent, so they expect that moving to the parent from
 * a namespace, attribute or child node lands back on the node that was left.
 */
public abstract class XmlCursorBase implements XmlCursor {

    /**
     * The cursor is treated as a sequence holding exactly one node, itself: not empty, a
     * singleton, a node set, size 1.
     */
    public boolean isEmpty() { return false; }
    
    public boolean isSingleton() { return true; }
    
    public boolean isNodeSet() { return true; }
    
    public boolean isAtomSet() { return false; }
    
    public int size() { return 1; }
    
    /**
     * Only index 0 is valid and yields this cursor; for example getItem(1) throws
     * ArrayIndexOutOfBoundsException carrying 1.
     */
    public XmlItem getItem(int pos) throws ArrayIndexOutOfBoundsException {
        if (pos == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(pos);
    }
    
    /**
     * Same single-item rule as getItem, typed as a tree node.
     */
    public XmlTreeNode getNode(int pos) throws ArrayIndexOutOfBoundsException {
        if (pos == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(pos);
    }
    

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        // Object.clone makes a shallow copy, so the copy starts at the same position. The
        // navigation helpers below work on such copies so that this cursor does not move. A
        // CloneNotSupportedException is turned into an unchecked InternalError.
        try {
            return (XmlCursorBase) super.clone();
        } 
        catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    //-------------------------------------------------------------------
    //  XmlItem Methods
    //-------------------------------------------------------------------
    
    /**
     * Returns XmlItemKind#NODE.
     */
    public XmlItemKind getItemKind() {
        return XmlItemKind.NODE;
    }

    /**
     * Maps the node kind to its W3C DOM node type code.
     */
    public short getNodeType() {
        // Checks the kind against each listed constant in turn; a kind not listed falls through to
        // the RuntimeException.
        XmlNodeKind kind = getNodeKind(); 
        if (kind == XmlNodeKind.ELEMENT) { return Node.ELEMENT_NODE; } 
        if (kind == XmlNodeKind.TEXT) { return Node.TEXT_NODE; } 
        if (kind == XmlNodeKind.ATTRIBUTE) { return Node.ATTRIBUTE_NODE; } 
        // namespace nodes have no DOM constant
        if (kind == XmlNodeKind.NAMESPACE) { return 13; } 
        if (kind == XmlNodeKind.DOCUMENT) { return Node.DOCUMENT_NODE; } 
        if (kind == XmlNodeKind.FRAGMENT) { return Node.DOCUMENT_FRAGMENT_NODE; } 
        if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) { return Node.PROCESSING_INSTRUCTION_NODE; } 
        if (kind == XmlNodeKind.COMMENT) { return Node.COMMENT_NODE; } 
        throw new RuntimeException();
    }
    

    /**
     * Each axis method creates a fresh iterator anchored at this cursor; the overloads without a
     * test pass null as the node test.
     */
    public Iterator getChildren() {
        return new XmlCursorChildAxisIterator(this, null);
    }
    
    public Iterator getChildren(XmlNodeTest nodeTest) {
        return new XmlCursorChildAxisIterator(this, nodeTest);
    }

    /**
     * The name-based child, attribute and parent lookups are not provided here and throw
     * UnsupportedOperationException unless a subclass overrides them.
     */
    public Iterator getChildren(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    public XmlNodeList getChildNodeList(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        throw new UnsupportedOperationException();
    }
    
    public XmlTreeNode getParentTreeNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get an Iterator over the attributes of this node.<br/> 
     * Equivalent to <code>getAttributes(null)</code>.
     */
    public Iterator getAttributes() {
        return XmlCursorAttributeAxisIterator.create(this, null);
    }
    
    /**
     * Get an Iterator over the attributes of this node matching the specified node test.
     * @param nodeTest The node test with which the nodes should match.
     */
    public Iterator getAttributes(XmlNodeTest nodeTest) {
        return XmlCursorAttributeAxisIterator.create(this, nodeTest);
    }
    

    /**
     * Get an Iterator over the namespaces of this node.<br/> 
     * Equivalent to <code>getNamespaces(null)</code>.
     */
    public Iterator getNamespaces() {
        return XmlCursorNamespaceAxisIterator.create(this, null);
    }

    public Iterator getNamespaces(XmlNodeTest nodeTest) {
        return XmlCursorNamespaceAxisIterator.create(this, nodeTest);
    }

    /**
     * @see XmlTreeNode#getAncestorAxis()
     */
    public Iterator getAncestorAxis() {
        return new XmlCursorAncestorAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getAncestorAxis()
     */
    public Iterator getAncestorAxis(XmlNodeTest test) {
        return new XmlCursorAncestorAxisIterator(this, test);
    }
    
    /**
     * @see XmlTreeNode#getAncestorOrSelfAxis()
     */
    public Iterator getAncestorOrSelfAxis() {
        return new XmlCursorAncestorOrSelfAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getAncestorOrSelfAxis()
     */
    public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
        return new XmlCursorAncestorOrSelfAxisIterator(this, test);
    }
    
    /**
     * @see XmlTreeNode#getDescendantAxis()
     */
    public Iterator getDescendantAxis() {
        return new XmlCursorDescendantAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getDescendantAxis()
     */
    public Iterator getDescendantAxis(XmlNodeTest test) {
        return new XmlCursorDescendantAxisIterator(this, test);
    }
    
    /**
     * @see XmlTreeNode#getDescendantOrSelfAxis()
     */
    public Iterator getDescendantOrSelfAxis() {
        return new XmlCursorDescendantOrSelfAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getDescendantOrSelfAxis()
     */
    public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
        return new XmlCursorDescendantOrSelfAxisIterator(this, test);
    }
    
    /**
     * @see XmlTreeNode#getFollowingAxis()
     */
    public Iterator getFollowingAxis() {
        // The following, parent and preceding axes, like attributes and namespaces, are built
        // through a static create factory rather than a constructor.
        return XmlCursorFollowingAxisIterator.create(this, null);
    }
    
    /**
     * @see XmlTreeNode#getFollowingAxis()
     */
    public Iterator getFollowingAxis(XmlNodeTest test) {
        return XmlCursorFollowingAxisIterator.create(this, test);
    }
    
    /**
     * @see XmlTreeNode#getFollowingSiblingAxis()
     */
    public Iterator getFollowingSiblingAxis() {
        return new XmlCursorFollowingSiblingAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getFollowingSiblingAxis()
     */
    public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
        return new XmlCursorFollowingSiblingAxisIterator(this, test);
    }
    
    /**
     * @see XmlTreeNode#getParentAxis()
     */
    public Iterator getParentAxis() {
        return XmlCursorParentAxisIterator.create(this, null);
    }
    
    /**
     * @see XmlTreeNode#getParentAxis()
     */
    public Iterator getParentAxis(XmlNodeTest test) {
        return XmlCursorParentAxisIterator.create(this, test);
    }
    
    /**
     * @see XmlTreeNode#getPrecedingAxis()
     */
    public Iterator getPrecedingAxis() {
        return XmlCursorPrecedingAxisIterator.create(this, null);
    }
    
    /**
     * @see XmlTreeNode#getPrecedingAxis()
     */
    public Iterator getPrecedingAxis(XmlNodeTest test) {
        return XmlCursorPrecedingAxisIterator.create(this, test);
    }
    
    /**
     * @see XmlTreeNode#getPrecedingSiblingAxis()
     */
    public Iterator getPrecedingSiblingAxis() {
        return new XmlCursorPrecedingSiblingAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getPrecedingSiblingAxis()
     */
    public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
        return new XmlCursorPrecedingSiblingAxisIterator(this, test);
    }
    
    /**
     * @see XmlTreeNode#getSelfAxis()
     */
    public Iterator getSelfAxis() {
        return new XmlCursorSelfAxisIterator(this, null);
    }
    
    /**
     * @see XmlTreeNode#getSelfAxis()
     */
    public Iterator getSelfAxis(XmlNodeTest test) {
        return new XmlCursorSelfAxisIterator(this, test);
    }
    
    /**
     * getURI and serialize call getPrefix on namespace nodes, so with only this default they throw
     * UnsupportedOperationException once a namespace node is reached.
     */
    public String getPrefix() {
        throw new UnsupportedOperationException();
    }
        
    /**
     * Gets the URI for the passed in prefix, searching the document for namespace
     * declarations if required.
     * @param prefix The prefix to get the namespace name for, or an empty string 
     *          to get the name for the default namespace (if the default namespace
     *          is unset, returns an empty string).
     * @return The URI for the passed in prefix, or null if none has been declared.
     */
    public String getURI(String prefix) {
        // The reserved xml and xmlns prefixes are answered from fixed URIs without searching. An
        // empty prefix skips this check and is looked up as the default namespace. A null prefix
        // is not treated as empty.
        boolean emptyPrefix = "".equals(prefix); 
        if (!emptyPrefix) {
            if ("xml".equals(prefix)) {
                return "http://www.w3.org/XML/1998/namespace";
            }
            else if ("xmlns".equals(prefix)) {
                return "http://www.w3.org/2000/xmlns/";
            }
        }
        
        // Works on a clone so the caller's cursor stays where it is. Attribute and text nodes
        // start the search at their parent, element, document and fragment nodes start where they
        // are, and any other kind throws.
        XmlCursor node = (XmlCursor)clone();
        XmlNodeKind kind = node.getNodeKind();
        if (kind == XmlNodeKind.ELEMENT) {
            // ok
        }
        else if (kind == XmlNodeKind.ATTRIBUTE) {
            if (!node.moveToParent()) {
                throw new RuntimeException();
            }
        }
        else if (kind == XmlNodeKind.TEXT) {
            if (!node.moveToParent()) {
                throw new RuntimeException();
            }
        }
        else if (kind == XmlNodeKind.DOCUMENT) {
            // ok
        }
        else if (kind == XmlNodeKind.FRAGMENT) {
            // ok
        }
        else {
            throw new RuntimeException();
        }

        // Climbs one level per iteration. At each node with a namespace axis, its namespace nodes
        // are scanned in order, and the first whose prefix equals the requested one decides the
        // result. If none matches, the cursor returns to the node and then moves to its parent.
        // Example: prefix "p" asked on an attribute of element b inside element a scans b's
        // namespaces, then a's, and so on upward.
        while (true) {
            if (node.getNodeKind().hasNamespaceAxis()) {
                if (node.moveToFirstNamespace()) {
                    do {
                        String nsPrefix = node.getPrefix();
                        String uri = node.getStringValue();
                        
                        if (nsPrefix.equals(prefix)) {
                            try {
                                // A matching declaration whose URI NoNamespace reports as no
                                // namespace acts as an undeclaration: the default namespace then
                                // resolves to the empty string and any other prefix to null.
                                if (!NoNamespace.isNoNamespaceURI(uri)) {
                                    return uri;
                                }
                                if (emptyPrefix) {
                                    return "";
                                }
                                return null;
                            }
                            catch (RuntimeException e) {
                                // Rethrows with the cursor class, URI and prefix in the message to
                                // show which declaration was being read.
                                throw new RuntimeException("cursor="+node.getClass().getName()+", uri="+uri+", prefix="+nsPrefix);
                            }
                        }
                    }
                    while (node.moveToNextNamespace());
                    if (!node.moveToParent()) {
                        throw new RuntimeException();
                    }
                }
            }
            else {
                // Reaching a node kind with no namespace axis ends the search. A non-empty prefix
                // is then undeclared (null). The default namespace is the empty string, except at
                // a document, where a soxtype processing instruction child, if present, supplies
                // it as its string value.
                if (emptyPrefix) {
                    if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
                        try {
                            XmlCursor sox = findSoxTypeChild(node);
                            return (sox == null) ? "" : sox.getStringValue();
                        }
                        catch (UnsupportedOperationException e) {
                            return "";
                        }
                    }
                    else if (node.getNodeKind() == XmlNodeKind.FRAGMENT) {
                        return "";
                    }
                    else {
                        return "";
                    }
                }
                else {
                    // not found 
                    return null;
                }
            }
            
            // If the climb runs out of parents while every node so far had a namespace axis,
            // moveToParent fails and a RuntimeException ends the lookup.
            if (!node.moveToParent()) {
                throw new RuntimeException();
            }
        }
    }


    public String getNamespaceURIForPrefix(String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Delegates to NoNamespace, passing this cursor as the resolver; how an unknown prefix is
        // reported is decided there.
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /**
     * Scans the direct children of node on a clone and returns that clone positioned on the first
     * processing instruction with local name soxtype, or null when there is none; the caller's
     * cursor is not moved.
     */
    private static XmlCursor findSoxTypeChild(XmlCursor node) throws UnsupportedOperationException {
        node = (XmlCursor)node.clone();
        boolean more = node.moveToFirstChild();
        while (more) {
            if (node.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
                if (node.getName().getLocalName().equals("soxtype")) {
                    return node;
                }
            }
            more = node.moveToFollowingSibling();
        }
        return null;
    }
    
    /**
     * Gets the prefix for the passed in namespace URI, searching the document for namespace
     * declarations if required.
     * @param namespaceURI The namespace URI to get a prefix for
     * @return A prefix for the passed in namespace URI.
     */
    public String getPrefixForNamespaceURI(String namespaceURI)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Prefix lookup is handed to an XmlCursorResolver built over this cursor.
        XmlCursorResolver resolver = new XmlCursorResolver(this);
        return resolver.getPrefixForNamespaceURI(namespaceURI);
    }
    
    /**
     * Returns an iterator of the namespace prefixes declared on the node.
     */
    public Iterator getLocalPrefixes() {
        // Only the current node's declarations are collected. addNamespacePrefixes moves this
        // cursor onto the namespace axis and back, so its position is the same on return.
        List prefixes = new ArrayList();
        addNamespacePrefixes(this, prefixes);                       
        return prefixes.iterator();
    }
    
    public Iterator getPrefixes() {
        // Collects prefixes from this node, then from each ancestor outward, using a clone for the
        // climb. A prefix declared at several levels is listed once, at the position of its
        // nearest declaration, so the result holds prefixes only, not which URI each one resolves
        // to.
        List prefixes = new ArrayList();
        addNamespacePrefixes(this, prefixes);
        XmlCursor cursor = (XmlCursor)clone();
        while (cursor.moveToParent()) {
            addNamespacePrefixes(cursor, prefixes);
        }
        return prefixes.iterator();
    }
    
    /**
     * Appends the local name of each namespace node of cursor that is not already in the list;
     * List.contains makes each add linear in the list size. When the node has namespaces, the
     * cursor is moved back to the owner afterwards, and a failed return throws.
     */
    private static void addNamespacePrefixes(XmlCursor cursor , List prefixes) 
    {
        if (cursor.moveToFirstNamespace()) {
            do {
                String prefix = cursor.getName().getLocalName();            
                if (!prefixes.contains(prefix)) {
                    prefixes.add(prefix);
                }
            } while(cursor.moveToNextNamespace());
            if (!cursor.moveToParent()) {
                throw new RuntimeException();
            }
        }       
    }    

    /**
     * Snapshots are not supported by default.
     * @return null
     */
    public NamespaceContext snapshot() {
        return null;
    }
    

    /**
     * The new value is discarded in this base class.
     */
    public void setStringValue(String newStringValue) {}
    
    /**
     * Element and type names default to no namespace.
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    /**
     * Gets the default namespace for function names.
     * @return The default namespace for function names.
     */
    public String getDefaultNamespaceForFunctionNames() {
        // Returns a fixed function namespace URI regardless of the current node.
        return "http://www.w3.org/2005/04/xpath-functions";
    }
    
    //-------------------------------------------------------------------
    //  XMLCursor Methods
    //-------------------------------------------------------------------
    
    /**
     * Get the position of this node, as computed by XmlCursorPositionCalculator.
     */
    public int getPosition() {
        return XmlCursorPositionCalculator.getPosition(this);
    }

    /**
     * Moves up until moveToParent reports false, leaving the cursor on the topmost node it can
     * reach; the loop body is empty.
     */
    public void moveToRoot() {
        while(moveToParent()) ;
    }
    
    /**
     * Moves onto the attribute, reads its value and moves back, so the cursor ends on the same
     * node; null means there is no such attribute. When the attribute is absent, moveToAttribute
     * has already restored the position.
     */
    public String getAttributeStringValue(ExpandedName name) {
        if (moveToAttribute(name)) {
            String result = getStringValue();
            if (!moveToParent()) {
                throw new RuntimeException();
            }
            return result;
        }
        return null;
    }
    
    /**
     * Same move-read-return pattern as getAttributeStringValue, but an absent attribute yields
     * AtomSequence.EMPTY rather than null.
     */
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        if (moveToAttribute(name)) {
            XmlTypedValue result = getTypedValue();
            if (!moveToParent()) {
                throw new RuntimeException();
            }
            return result;
        }
            
        return AtomSequence.EMPTY;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeNames()
     */
    public Enumeration getAttributeNames() {
        return new AttributeNameEnumeration(this);
    }
     
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToAttribute(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean moveToAttribute(ExpandedName name) {
        // Compares each attribute's full ExpandedName, namespace included, with name. On a match
        // the cursor is left on the attribute and the caller must move back to the parent. With no
        // match it is returned to the owning node, and a node with no attributes leaves the cursor
        // unmoved.
        if (moveToFirstAttribute()) {
            if (getName().equals(name)) {
                return true;
            }
            while (moveToNextAttribute()) {
                if (getName().equals(name)) {
                    return true;
                }
            }
            
            if (!moveToParent()) {
                throw new RuntimeException();
            }
        }
        return false;
    }
    
    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#moveToNamespace(java.lang.String)
     */
    public boolean moveToNamespace(String prefix) {
        // Matches on the local name of each namespace node; for example moveToNamespace("p") stops
        // on the node declaring p. Success leaves the cursor on the namespace node, and failure
        // returns it to the owner.
        if (moveToFirstNamespace()) {
            do {
                if (getName().getLocalName().equals(prefix)) {
                    return true;
                }
            }
            while(moveToNextNamespace());
            if (!moveToParent()) {
                throw new RuntimeException();
            }
        }
        return false;
    }
    
    /**
     * @return The shared XmlTreeNodeNavigator instance
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getNavigator()
     */
    public XmlTreeNodeNavigator getNavigator() {
        return XmlTreeNodeNavigator.getInstance();
    }
    
    /**
     * Calls <code>serialize(out, AnyNodeTest.getInstance());</code>.
     * @throws SAXException 
     */
    public void serialize(XmlSequenceHandler out) throws SAXException {
        // Delegates to the two-argument overload with the AnyNodeTest instance as the filter.
        serialize(out, AnyNodeTest.getInstance());
    }
    
    /**
     * Serializes this node and its namespaces, attributes and children
     * to the XmlContentHandler.
     */
    public void serialize(XmlContentHandler ch) throws SAXException {
        // Recursive walk that emits events for the current node. Every branch that descends moves
        // back with moveToParent, so each call ends on the node it started from, which lets the
        // sibling loops continue. Kinds without a branch, such as FRAGMENT, produce no events.
        XmlNodeKind nodeKind = getNodeKind();
        if (nodeKind == XmlNodeKind.TEXT) {
            // Lexical text is sent as its string; otherwise the typed value is sent.
            if (isLexical()) {
                ch.text(getStringValue(), false);
            }
            else {
                ch.text(getTypedValue(), false);
            }
        }
        else if (nodeKind == XmlNodeKind.ELEMENT) {
            // Namespace nodes are serialized first, which produces prefixMapping events before
            // startElement, so the handler knows the mappings when the element starts.
            if (moveToFirstNamespace()) {
                do {
                    serialize(ch);
                } while(moveToNextNamespace());
                if (!moveToParent()) {
                    throw new RuntimeException();
                }
            }
            
            // Name, declaration and type are captured before descending, because the cursor moves
            // during the loops and the same values must reach endElement.
            ExpandedName name = getName();
            SmElement schemaElement = (SmElement)getDeclaration();
            SmType type = getType();
            try {
                ch.startElement(name, schemaElement, type);
                if (moveToFirstAttribute()) {
                    do {
                        serialize(ch);
                    } while(moveToNextAttribute());
                    if (!moveToParent()) {
                        throw new RuntimeException();
                    }
                }
                if (moveToFirstChild()) {
                    do {
                        serialize(ch);
                    } while(moveToFollowingSibling());
                    if (!moveToParent()) {
                        throw new RuntimeException();
                    }
                }
            } finally {
                // Runs from finally, so an exception in the subtree still closes the element on
                // the handler before it propagates.
                ch.endElement(name, schemaElement, type);
            }
        }
        else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            ExpandedName name = getName();
            String uri = name.getNamespaceURI();
            // The no-namespace and other-namespace branches send identical events; only an
            // attribute in the xmlns namespace is rejected.
            if (NoNamespace.isNoNamespaceURI(uri)) {
                ch.attribute(name, getTypedValue(), (SmAttribute)getDeclaration());
            }
            else if ("http://www.w3.org/2000/xmlns/".equals(uri)) {
                // xmlns attributes belong on the namespace axis
                throw new RuntimeException();
            }
            else {
                ch.attribute(name, getTypedValue(), (SmAttribute)getDeclaration());
            }
        }
        else if (nodeKind == XmlNodeKind.NAMESPACE) {
            ch.prefixMapping(getPrefix(), getStringValue());
        }
        else if (nodeKind == XmlNodeKind.DOCUMENT) {
            // A document brackets its children with startDocument and endDocument; endDocument is
            // sent from finally even if a child fails.
            ch.startDocument();
            try {
                if (moveToFirstChild()) {
                    do {
                        serialize(ch);
                    } while(moveToFollowingSibling());
                    if (!moveToParent()) {
                        throw new RuntimeException();
                    }
                }
            } finally {
                ch.endDocument();
            }
        }
        else if (nodeKind == XmlNodeKind.COMMENT) {
            ch.comment(getStringValue());
        }
        else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            // The processing instruction target is the local part of the node name.
            ch.processingInstruction(getName().getLocalName(), getStringValue());
        }
    }
    
    
    /**
     * Serializes the result of this node and its corresponding
     * axis that match the node test to the XmlContentHandler.
     */
    public void serialize(XmlContentHandler ch, XmlNodeTest test) throws SAXException {
        // Same walk as serialize(XmlContentHandler), with a filter. A node the test rejects is
        // skipped together with everything below it, and namespaces, attributes and children are
        // each tested separately. For example, if the test rejects text nodes, an element is
        // emitted with its attributes but no character data.
        if (!test.matches(this)) {
            return;
        }
        XmlNodeKind nodeKind = getNodeKind();
        if (nodeKind == XmlNodeKind.TEXT) {
            if (isLexical()) {
                ch.text(getStringValue(), false);
            }
            else {
                ch.text(getTypedValue(), false);
            }
        }
        else if (nodeKind == XmlNodeKind.ELEMENT) {
            if (moveToFirstNamespace()) {
                do {
                    serialize(ch, test);
                } while(moveToNextNamespace());
                if (!moveToParent()) {
                    throw new RuntimeException();
                }
            }
            
            ExpandedName name = getName();
            SmElement schemaElement = (SmElement)getDeclaration();
            SmType type = getType();
            try {
                ch.startElement(name, schemaElement, type);
                if (moveToFirstAttribute()) {
                    do {
                        serialize(ch, test);
                    } while(moveToNextAttribute());
                    if (!moveToParent()) {
                        throw new RuntimeException();
                    }
                }
                if (moveToFirstChild()) {
                    do {
                        serialize(ch, test);
                    } while(moveToFollowingSibling());
                    if (!moveToParent()) {
                        throw new RuntimeException();
                    }
                }
            } finally {
                ch.endElement(name, schemaElement, type);
            }
        }
        else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            ExpandedName name = getName();
            String uri = name.getNamespaceURI();
            if (NoNamespace.isNoNamespaceURI(uri)) {
                ch.attribute(name, getTypedValue(), (SmAttribute)getDeclaration());
            }
            else if ("http://www.w3.org/2000/xmlns/".equals(uri)) {
                // xmlns attributes belong on the namespace axis
                throw new RuntimeException();
            }
            else {
                ch.attribute(name, getTypedValue(), (SmAttribute)getDeclaration());
            }
        }
        else if (nodeKind == XmlNodeKind.NAMESPACE) {
            ch.prefixMapping(getPrefix(), getStringValue());
        }
        else if (nodeKind == XmlNodeKind.DOCUMENT) {
            ch.startDocument();
            try {
                if (moveToFirstChild()) {
                    do {
                        serialize(ch, test);
                    } while(moveToFollowingSibling());
                    if (!moveToParent()) {
                        throw new RuntimeException();
                    }
                }
            } finally {
                ch.endDocument();
            }
        }
        else if (nodeKind == XmlNodeKind.COMMENT) {
            ch.comment(getStringValue());
        }
        else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            ch.processingInstruction(getName().getLocalName(), getStringValue());
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPublicId()
     */
    public String getPublicId() {
        // No source location is tracked by default: identifiers are null, line and column are -1,
        // and the setters below ignore their argument.
        return null;
    }
    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getSystemId()
     */
    public String getSystemId() {
        return null;
    }
    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getLineNumber()
     */
    public int getLineNumber() {
        return -1;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getLineNumber()
     */
    public void setLineNumber(int line) {
        //Do nothing by default.
    }

    public int getColumnNumber() {
        return -1;
    }
    
    public void setColumnNumber(int column) {
        //Do nothing by default.
    }
        
    /**
     * Appends the text of transformNode to sb. A text node contributes its own string, any other
     * node contributes its children's text depth-first in document order, and a node with neither
     * contributes nothing. For <a>x<b>y</b></a> the result is xy. The cursor is moved down and
     * back, ending where it began.
     */
    protected static void getStringValue(XmlCursor transformNode, CharBuilder sb) {
        if (transformNode.getNodeKind() == XmlNodeKind.TEXT) {
            sb.append(transformNode.getStringValue());
        }
        else if (transformNode.moveToFirstChild()) {
            do {
                getStringValue(transformNode, sb);
            }
            while (transformNode.moveToFollowingSibling());
            if (!transformNode.moveToParent()) {
                throw new RuntimeException();
            }
        }
    }
        

    /**
     * Filtered variant: a node the test rejects adds nothing and its subtree is not visited, so a
     * rejected element hides its text even if inner nodes would match.
     */
    protected static void getStringValue(XmlCursor transformNode, XmlNodeTest nodeTest, CharBuilder sb) {
        if (nodeTest.matches(transformNode)) {
            if (transformNode.getNodeKind() == XmlNodeKind.TEXT) {
                sb.append(transformNode.getStringValue());
            }
            else if (transformNode.moveToFirstChild()) {
                do {
                    getStringValue(transformNode, nodeTest, sb);
                }
                while (transformNode.moveToFollowingSibling());
                if (!transformNode.moveToParent()) {
                    throw new RuntimeException();
                }
            }
        }
    }

}
