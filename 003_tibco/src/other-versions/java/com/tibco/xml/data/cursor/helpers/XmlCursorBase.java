/*
 * Gives a subclass default behaviour for a movable XML cursor that also acts as a one-item node
 * sequence whose single item is the cursor itself. Axis iterators are built by handing the cursor
 * to the matching axis iterator class. Namespace lookup, attribute access, string values and
 * serialization all use the subclass's move primitives (first/next namespace, attribute or child,
 * following sibling, parent). The read-only routines always move back to the owning node after
 * entering attributes, namespace nodes or children, and a failed move back raises
 * RuntimeException. getURI, getPrefixes and the soxtype search climb or scan on a clone, leaving
 * this cursor's position unchanged.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.FastStringBuffer;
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
 * Subclasses must supply node kind, names, values and the move primitives, because every default
 * here is built on them.
 */
public abstract class XmlCursorBase implements XmlCursor {
	@Override
    public boolean isEmpty() {
        return false;
    }

	@Override
    public boolean isSingleton() {
        return true;
    }

	@Override
    public boolean isNodeSet() {
        return true;
    }

	@Override
    public boolean isAtomSet() {
        return false;
    }

    @Override
    public int size() {
        return 1;
    }

    /**
     * Only index 0 is valid, and it yields this cursor, so the item moves whenever the cursor
     * moves; any other index throws.
     */
    @Override
    public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
        if (index == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    @Override
    public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
        if (index == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Object.clone is used here; getURI, getPrefixes and findSoxTypeCursor rely on the copy being
     * a cursor they can move while this one stays put. The checked exception becomes
     * InternalError.
     */
    @Override
    public Object clone() {
        try {
            return (XmlCursorBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

	@Override
    public XmlItemKind getItemKind() {
        return XmlItemKind.NODE;
    }

	/**
	 * Maps the node kind to a DOM node-type constant; a kind not listed here throws
	 * RuntimeException.
	 */
	@Override
    public short getNodeType() {
        final XmlNodeKind kind = getNodeKind();
        if (kind == XmlNodeKind.ELEMENT) return Node.ELEMENT_NODE;
        if (kind == XmlNodeKind.TEXT) return Node.TEXT_NODE;
        if (kind == XmlNodeKind.ATTRIBUTE) return Node.ATTRIBUTE_NODE;
        if (kind == XmlNodeKind.NAMESPACE) return 13;
        if (kind == XmlNodeKind.DOCUMENT) return Node.DOCUMENT_NODE;
        if (kind == XmlNodeKind.FRAGMENT) return Node.DOCUMENT_FRAGMENT_NODE;
        if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) return Node.PROCESSING_INSTRUCTION_NODE;
        if (kind == XmlNodeKind.COMMENT) return Node.COMMENT_NODE;

        throw new RuntimeException();
    }

	@Override
    public Iterator getChildren() {
        return new XmlCursorChildAxisIterator(this, null);
    }

	@Override
    public Iterator getChildren(final XmlNodeTest nodeTest) {
        return new XmlCursorChildAxisIterator(this, nodeTest);
    }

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

	@Override
    public Iterator getAttributes() {
        return XmlCursorAttributeAxisIterator.create(this, null);
    }

	@Override
    public Iterator getAttributes(XmlNodeTest nodeTest) {
        return XmlCursorAttributeAxisIterator.create(this, nodeTest);
    }

	@Override
    public Iterator getNamespaces() {
        return XmlCursorNamespaceAxisIterator.create(this, null);
    }

	@Override
    public Iterator getNamespaces(XmlNodeTest nodeTest) {
        return XmlCursorNamespaceAxisIterator.create(this, nodeTest);
    }

	@Override
    public Iterator getAncestorAxis() {
        return new XmlCursorAncestorAxisIterator(this, null);
    }

	@Override
    public Iterator getAncestorAxis(XmlNodeTest nodeTest) {
        return new XmlCursorAncestorAxisIterator(this, nodeTest);
    }

	@Override
    public Iterator getAncestorOrSelfAxis() {
        return new XmlCursorAncestorOrSelfAxisIterator(this, null);
    }

	@Override
    public Iterator getAncestorOrSelfAxis(XmlNodeTest nodeTest) {
        return new XmlCursorAncestorOrSelfAxisIterator(this, nodeTest);
    }

	@Override
    public Iterator getDescendantAxis() {
        return new XmlCursorDescendantAxisIterator(this, null);
    }

	@Override
    public Iterator getDescendantAxis(XmlNodeTest nodeTest) {
        return new XmlCursorDescendantAxisIterator(this, nodeTest);
    }

	@Override
    public Iterator getDescendantOrSelfAxis() {
        return new XmlCursorDescendantOrSelfAxisIterator(this, null);
    }

	@Override
    public Iterator getDescendantOrSelfAxis(XmlNodeTest nodeTest) {
        return new XmlCursorDescendantOrSelfAxisIterator(this, nodeTest);
    }

	@Override
    public Iterator getFollowingAxis() {
        return XmlCursorFollowingAxisIterator.create(this, null);
    }

	@Override
    public Iterator getFollowingAxis(XmlNodeTest nodeTest) {
        return XmlCursorFollowingAxisIterator.create(this, nodeTest);
    }

	@Override
    public Iterator getFollowingSiblingAxis() {
        return new XmlCursorFollowingSiblingAxisIterator(this, null);
    }

	@Override
    public Iterator getFollowingSiblingAxis(XmlNodeTest nodeTest) {
        return new XmlCursorFollowingSiblingAxisIterator(this, nodeTest);
    }

	@Override
    public Iterator getParentAxis() {
        return XmlCursorParentAxisIterator.create(this, null);
    }

	@Override
    public Iterator getParentAxis(XmlNodeTest nodeTest) {
        return XmlCursorParentAxisIterator.create(this, nodeTest);
    }

	@Override
    public Iterator getPrecedingAxis() {
        return XmlCursorPrecedingAxisIterator.create(this, null);
    }

	@Override
    public Iterator getPrecedingAxis(XmlNodeTest nodeTest) {
        return XmlCursorPrecedingAxisIterator.create(this, nodeTest);
    }

	@Override
    public Iterator getPrecedingSiblingAxis() {
        return new XmlCursorPrecedingSiblingAxisIterator(this, null);
    }

	@Override
    public Iterator getPrecedingSiblingAxis(XmlNodeTest nodeTest) {
        return new XmlCursorPrecedingSiblingAxisIterator(this, nodeTest);
    }

	@Override
    public Iterator getSelfAxis() {
        return new XmlCursorSelfAxisIterator(this, null);
    }

	@Override
    public Iterator getSelfAxis(XmlNodeTest nodeTest) {
        return new XmlCursorSelfAxisIterator(this, nodeTest);
    }

	@Override
    public String getPrefix() {
        throw new UnsupportedOperationException();
    }

	/**
	 * Resolves a prefix by walking from the nearest element outward and scanning each level's
	 * namespace nodes until one carries the prefix. For example, if "a" is declared only on the
	 * grandparent, the element and parent scans find nothing, and the grandparent scan returns its
	 * URI. A declaration whose URI is the no-namespace value counts as an undeclaration.
	 */
	@Override
    public String getURI(final String prefix) {
        // The empty prefix names the default namespace. It skips the reserved-prefix checks, and
        // when nothing declares it the result is "" instead of null.
        final boolean isEmptyPrefix = "".equals(prefix);

        if (! isEmptyPrefix) {
            if ("xml".equals(prefix)) {
                return "http://www.w3.org/XML/1998/namespace";
            }
            if ("xmlns".equals(prefix)) {
                return "http://www.w3.org/2000/xmlns/";
            }
        }
        // The walk moves the clone, not this cursor.
        XmlCursor cursor = (XmlCursor) clone();
        
        final XmlNodeKind kind = cursor.getNodeKind();
        // Attributes and text are lifted to their parent element first. Elements, documents and
        // fragments start where they are, and any other kind throws.
        if (kind == XmlNodeKind.ELEMENT) {
            // fall out
        } else if (kind == XmlNodeKind.ATTRIBUTE) {
            if (!cursor.moveToParent()) throw new RuntimeException();
        } else if (kind == XmlNodeKind.TEXT) {
            if (!cursor.moveToParent()) throw new RuntimeException();
        } else if (kind == XmlNodeKind.DOCUMENT || kind == XmlNodeKind.FRAGMENT) {
            // fall out
        } else {
            throw new RuntimeException();
        }
        do {
            final XmlNodeKind nodeKind = cursor.getNodeKind();
            if (nodeKind.hasNamespaceAxis()) {
                if (cursor.moveToFirstNamespace()) {
                    do {
                    	final String p = cursor.getPrefix();
                    	final String uri = cursor.getStringValue();

                        // A match on the no-namespace URI gives "" for the default prefix and null
                        // for any other prefix; otherwise the declared URI is returned.
                        if (p.equals(prefix)) {
	                        try {
    	                        if (NoNamespace.isNoNamespaceURI(uri)) {
	    	                        if (isEmptyPrefix) {
                                        return "";
	    	                        } else {
	                                    return null;
	                                }
	                            }
	                        } catch (RuntimeException x) {
	                        	// Rethrows with the cursor class, URI and prefix so a failure
	                        	// inside the no-namespace check can be traced.
	                        	throw new RuntimeException("cursor="+cursor.getClass().getName()+", uri="+uri+", prefix="+p);
	                        }
                        	return uri;
                        }
                    } while(cursor.moveToNextNamespace());

                    // Returns from the namespace nodes to their owning element so that the loop's
                    // moveToParent climbs exactly one level.
                    if (!cursor.moveToParent()) throw new RuntimeException();
                }
            } else {
                // Reached at the top of the walk, a node without a namespace axis, so no
                // declaration was found.
                if (isEmptyPrefix) {
                    if (cursor.getNodeKind() == XmlNodeKind.DOCUMENT) {
                        try {
                            // At a document, the default namespace is taken from a child
                            // processing instruction named soxtype. It is "" if there is none, or
                            // if the cursor cannot answer.
                            XmlCursor soxType = findSoxTypeCursor(cursor);
                            
                            if (soxType == null) {
                                return "";
                            } else {
	                            return soxType.getStringValue();
                            }
                        } catch (UnsupportedOperationException e) {
                            return "";
                        }
                    } else if (cursor.getNodeKind() == XmlNodeKind.FRAGMENT) {
                        return "";
                    } else {
                        return "";
                    }
                } else {
                    return null;
                }
            }
        } while (cursor.moveToParent());

        // Reached only when the topmost node has a namespace axis and none of its ancestors
        // matched.
        throw new RuntimeException();
    }

	@Override
	public String getNamespaceURIForPrefix(final String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.getNamespaceURIForPrefix(prefix, this);
	}

	/**
	 * Scans only the direct children of the given node, on a clone. It returns the clone
	 * positioned on the first processing-instruction child whose local name is soxtype, or null
	 * when there is none.
	 */
	private static XmlCursor findSoxTypeCursor(XmlCursor cursor)
        throws UnsupportedOperationException {
	    XmlCursor c = (XmlCursor) cursor.clone();
	    boolean anyChildren = c.moveToFirstChild();
	    while (anyChildren) {
	        if (c.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) {
	            if (c.getName().getLocalName().equals("soxtype")) {
	                return c;
	            }
	        }
	        anyChildren = c.moveToFollowingSibling();
	    }
	    return null;
	}

	@Override
    public String getPrefixForNamespaceURI(final String uri)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return new XmlCursorResolver(this).getPrefixForNamespaceURI(uri);
	}

	@Override
    public Iterator getLocalPrefixes() {
        List prefixes = new ArrayList();
        addNamespacePrefixes(this, prefixes);
        return prefixes.iterator();
	}

	/**
	 * This node is scanned first, then each ancestor on a clone. Duplicates are dropped, so a
	 * prefix redeclared higher up appears once, in the position where it first occurs nearest the
	 * node.
	 */
	@Override
    public Iterator getPrefixes() {
        List prefixes = new ArrayList();
        addNamespacePrefixes(this, prefixes);
        XmlCursor c2 = (XmlCursor) clone();
        while (c2.moveToParent()) {
            addNamespacePrefixes(c2, prefixes);
        }
        return prefixes.iterator();
	}

    /**
     * The prefix is read as the namespace node's local name, and a linear contains check keeps the
     * list unique.
     */
    private static void addNamespacePrefixes(XmlCursor cursor, List list) {
        if (cursor.moveToFirstNamespace()) {
            do {
                final String prefix = cursor.getName().getLocalName();
                if (!list.contains(prefix)) {
                    list.add(prefix);
                }
            } while (cursor.moveToNextNamespace());
            // Moves back from the namespace nodes to the owner so the caller's cursor ends where
            // it started.
            if (!cursor.moveToParent()) throw new RuntimeException();
        }
    }

	@Override
    public NamespaceContext snapshot() {
    	return null;
	}
    
    @Override
    public void setStringValue(String value) {
        // do nothing
    }

	@Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    @Override
    public int getPosition() {
        return XmlCursorPositionCalculator.getPosition(this);
    }

	/**
	 * Climbs until moveToParent fails, leaving the cursor on the topmost node.
	 */
	@Override
    public void moveToRoot() {
        while (moveToParent());
    }

	@Override
    public String getAttributeStringValue(ExpandedName name) {
        if (moveToAttribute(name)) {
            String value = getStringValue();
            if (!moveToParent()) throw new RuntimeException();
            return value;
        }
        return null;
    }

	@Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        if (moveToAttribute(name)) {
            XmlTypedValue value = getTypedValue();
            if (!moveToParent()) throw new RuntimeException();
            return value;
        }
        return AtomSequence.EMPTY;
    }

	@Override
    public Enumeration getAttributeNames() {
        return new AttributeNameEnumeration(this);
    }

	/**
	 * Scans the attributes in order using ExpandedName equality. On a match the cursor stays on
	 * the attribute, and the caller must move back to the parent. On no match it returns to the
	 * owner, or never moves if there are no attributes.
	 */
	@Override
    public boolean moveToAttribute(ExpandedName key) {
        if (moveToFirstAttribute()) {
            if (getName().equals(key)) return true;
            while (moveToNextAttribute()) {
                if (getName().equals(key)) return true;
            }
            if (!moveToParent()) throw new RuntimeException();
        }
        return false;
    }

	/**
	 * Like moveToAttribute, but compares the namespace node's local name with the prefix. On
	 * success the cursor is left on the namespace node; on failure it is back on the owner.
	 */
	@Override
    public boolean moveToNamespace(String prefix) {
        if (moveToFirstNamespace()) {
            do {
                if (getName().getLocalName().equals(prefix)) return true;
            } while (moveToNextNamespace());
            if (!moveToParent()) throw new RuntimeException();
        }
        return false;
    }

	@Override
    public XmlTreeNodeNavigator getNavigator() {
        return XmlTreeNodeNavigator.getInstance();
    }

	/**
	 * Serializes with AnyNodeTest as the mask, so no node is filtered out.
	 */
	@Override
	public void serialize(XmlSequenceHandler handler) throws SAXException {
	    serialize(handler, AnyNodeTest.getInstance());
	}
	
	/**
	 * Recursively emits this node and its subtree as handler events by moving this cursor in place
	 * and back. Text goes out as its lexical string when available, else as its typed value. A
	 * fragment kind matches no branch and emits nothing.
	 */
	@Override
	public void serialize(XmlContentHandler handler) throws SAXException {
	    XmlNodeKind kind = getNodeKind();
	    if (kind == XmlNodeKind.TEXT) {
	        if (isLexical()) {
	            handler.text(getStringValue(), false);
	        } else {
	            handler.text(getTypedValue(), false);
	        }
	    } else if (kind == XmlNodeKind.ELEMENT) {
            // An element's namespace nodes become prefix mappings before startElement.
            if (moveToFirstNamespace()) {
                do {
                    serialize(handler);
                } while (moveToNextNamespace());
                if (!moveToParent()) throw new RuntimeException();
            }

            ExpandedName elementName = getName();
            SmElement declaration = (SmElement) getDeclaration();
            SmType type = getType();

            try {
                // endElement sits in finally so start and end stay paired even when a child
                // throws.
                handler.startElement(elementName, declaration, type);

                if (moveToFirstAttribute()) {
                    do {
                        serialize(handler);
                    } while (moveToNextAttribute());
                    if (!moveToParent()) throw new RuntimeException();
                }

                if (moveToFirstChild()) {
                    do {
                        serialize(handler);
                    } while (moveToFollowingSibling());
                    if (!moveToParent()) throw new RuntimeException();
                }
            } finally {
                handler.endElement(elementName, declaration, type);
            }
        } else if (kind == XmlNodeKind.ATTRIBUTE) {
            ExpandedName attributeName = getName();
            String attributeNamespace = attributeName.getNamespaceURI();
            // An attribute in the xmlns namespace is rejected, because namespace declarations go
            // out only as prefix mappings from namespace nodes.
            if (! NoNamespace.isNoNamespaceURI(attributeNamespace)) {
                if ("http://www.w3.org/2000/xmlns/".equals(attributeNamespace)) {
                    throw new RuntimeException();
                }
            }
            handler.attribute(attributeName, getTypedValue(), (SmAttribute) getDeclaration());
            
        } else if (kind == XmlNodeKind.NAMESPACE) {
            handler.prefixMapping(getPrefix(), getStringValue());
            
        } else if (kind == XmlNodeKind.DOCUMENT) {
	        // endDocument runs in finally so that it is paired with startDocument even if a child
	        // fails.
	        handler.startDocument();
	        try {
	            if (moveToFirstChild()) {
	                do {
	                    serialize(handler);
	                } while (moveToFollowingSibling());
	                if (!moveToParent()) throw new RuntimeException();
	            }
	        } finally {
	            handler.endDocument();
	        }
        } else if (kind == XmlNodeKind.COMMENT) {
            handler.comment(getStringValue());
        } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            handler.processingInstruction(getName().getLocalName(), getStringValue());
        }
	}

	/**
	 * Same walk as the unmasked overload, but each node, including namespace and attribute nodes,
	 * is first tested against the mask. A node that fails is skipped along with its whole subtree,
	 * so a mask rejecting an element drops its descendants too.
	 */
	@Override
	public void serialize(XmlContentHandler handler, XmlNodeTest mask) throws SAXException {
	    if (!mask.matches(this)) return;
	    
	    XmlNodeKind kind = getNodeKind();
	    if (kind == XmlNodeKind.TEXT) {
	        if (isLexical()) {
	            handler.text(getStringValue(), false);
	        } else {
	            handler.text(getTypedValue(), false);
	        }
	    } else if (kind == XmlNodeKind.ELEMENT) {
            if (moveToFirstNamespace()) {
                do {
                    serialize(handler, mask);
                } while (moveToNextNamespace());
                if (!moveToParent()) throw new RuntimeException();
            }

            ExpandedName elementName = getName();
            SmElement declaration = (SmElement) getDeclaration();
            SmType type = getType();

            try {
                handler.startElement(elementName, declaration, type);

                if (moveToFirstAttribute()) {
                    do {
                        serialize(handler, mask);
                    } while (moveToNextAttribute());
                    if (!moveToParent()) throw new RuntimeException();
                }

                if (moveToFirstChild()) {
                    do {
                        serialize(handler, mask);
                    } while (moveToFollowingSibling());
                    if (!moveToParent()) throw new RuntimeException();
                }
            } finally {
                handler.endElement(elementName, declaration, type);
            }
        } else if (kind == XmlNodeKind.ATTRIBUTE) {
            ExpandedName attributeName = getName();
            String attributeNamespace = attributeName.getNamespaceURI();
            if (! NoNamespace.isNoNamespaceURI(attributeNamespace)) {
                if ("http://www.w3.org/2000/xmlns/".equals(attributeNamespace)) {
                    throw new RuntimeException();
                }
            }
            handler.attribute(attributeName, getTypedValue(), (SmAttribute) getDeclaration());

        } else if (kind == XmlNodeKind.NAMESPACE) {
            handler.prefixMapping(getPrefix(), getStringValue());
            
        } else if (kind == XmlNodeKind.DOCUMENT) {
	        handler.startDocument();
	        try {
	            if (moveToFirstChild()) {
	                do {
	                    serialize(handler, mask);
	                } while (moveToFollowingSibling());
	                if (!moveToParent()) throw new RuntimeException();
	            }
	        } finally {
	            handler.endDocument();
	        }
        } else if (kind == XmlNodeKind.COMMENT) {
            handler.comment(getStringValue());
        } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            handler.processingInstruction(getName().getLocalName(), getStringValue());
	    }
    }
	
	@Override
    public String getPublicId() { return null; }

	@Override
    public String getSystemId() { return null; }

	/**
	 * No source location is kept: line and column are -1, and the setters ignore their argument.
	 */
	@Override
    public int getLineNumber() { return -1; }
	
	@Override
    public void setLineNumber(int line) { }

	@Override
    public int getColumnNumber() { return -1; }
	
	@Override
    public void setColumnNumber(int column) { }

    /**
     * Appends the values of text descendants in document order, depth first; other nodes
     * contribute only through their children. For example, <a>x<b>y</b>z</a> yields "xyz". The
     * cursor ends where it started.
     */
    protected static void getStringValue(XmlCursor cursor, FastStringBuffer buffer) {
        if (cursor.getNodeKind() == XmlNodeKind.TEXT) {
            buffer.append(cursor.getStringValue());
        } else {
            if (cursor.moveToFirstChild()) {
                do {
                    getStringValue(cursor, buffer);
                } while (cursor.moveToFollowingSibling());
                if (!cursor.moveToParent()) throw new RuntimeException();
            }
        }
    }
    
    /**
     * A node failing the mask contributes nothing, and neither do its descendants, even ones the
     * mask would accept.
     */
    protected static void getStringValue(XmlCursor cursor, XmlNodeTest mask, FastStringBuffer buffer) {
        if (mask.matches(cursor)) {
            if (cursor.getNodeKind() == XmlNodeKind.TEXT) {
                buffer.append(cursor.getStringValue());
            } else {
                if (cursor.moveToFirstChild()) {
                    do {
                        getStringValue(cursor, mask, buffer);
                    } while (cursor.moveToFollowingSibling());
                    if (!cursor.moveToParent()) throw new RuntimeException();
                }
            }
        }
    }
}
