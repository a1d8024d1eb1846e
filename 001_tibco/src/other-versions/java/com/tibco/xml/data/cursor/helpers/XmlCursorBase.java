package com.tibco.xml.data.cursor.helpers;

import com.tibco.util.CharBuilder;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.CursorNamespaceResolver;
import com.tibco.xml.data.cursor.impl.XmlCursorPositions;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlItemKind;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeNavigator;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xpath.axis.AncestorIterator;
import com.tibco.xml.xpath.axis.AncestorOrSelfIterator;
import com.tibco.xml.xpath.axis.AttributeIterator;
import com.tibco.xml.xpath.axis.ChildIterator;
import com.tibco.xml.xpath.axis.DescendantIterator;
import com.tibco.xml.xpath.axis.DescendantOrSelfIterator;
import com.tibco.xml.xpath.axis.FollowingIterator;
import com.tibco.xml.xpath.axis.FollowingSiblingIterator;
import com.tibco.xml.xpath.axis.NamespaceIterator;
import com.tibco.xml.xpath.axis.ParentIterator;
import com.tibco.xml.xpath.axis.PrecedingIterator;
import com.tibco.xml.xpath.axis.PrecedingSiblingIterator;
import com.tibco.xml.xpath.axis.SelfIterator;
import com.tibco.xml.xquery.helpers.MatchAllNodeTest2;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.xml.XMLConstants;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Base for cursors over a node tree: the cursor itself is the single selected item. Navigation
 * mutates the cursor's position, so every helper here that steps into attributes, namespaces or
 * children must return to the node it started on.
 */
public abstract class XmlCursorBase implements XmlCursor {
    //
    // Navigation
    //
    /**
     * Cursor does not represent a node in a tree.
     * @return  boolean  True if the cursor does not represent a node.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * A selected item is a singleton.
     * @return always true
     */
    public boolean isSingleton() {
        return true;
    }

    /**
     * A selected item is a node set.
     * @return always true
     */
    public boolean isNodeSet() {
        return true;
    }

    /**
     * A selected item is an atom set.
     * @return always false
     */
    public boolean isAtomSet() {
        return false;
    }

    /**
     * Returns the number of items in the nodeset/atomset.
     * @return always 1
     */
    public int size() {
        return 1;
    }

    /**
     * Returns the item at <code>index</code> in the nodeset/atomset.
     * @return this cursor for index 0
     */
    public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
        // Only index 0 is valid since the cursor is a singleton. Negative indexes throw too.
        if (index == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    /**
     * Returns the tree node at <code>index</code> in the node set.
     * @return this cursor for index 0
     */
    public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
        if (index == 0) {
            return this;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }
    
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Object.clone makes a field-by-field copy. The namespace and prefix helpers rely on the
        // copy moving independently of this cursor.
        try {
            return (XmlCursorBase) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    //
    // XmlItem
    //
    /**
     * Accessor for the kind of this item.
     * May be an atomic value or a node.
     * @return {@link XmlItemKind}
     */
    public XmlItemKind getItemKind() {
        return XmlItemKind.NODE;
    }

    //
    // XmlNode
    //
    //
    // Accessors
    //
    /**
     * Accessor for the nodes category.
     * @return  NodeKind
     */
    public abstract XmlNodeKind getNodeKind();

    /**
     * Maps the node kind to a DOM node type code.
     */
    public short getNodeType() {
        // DOM has no type code for namespace nodes, so 13, the XPath namespace-node code, is used.
        XmlNodeKind nk = getNodeKind();
        if (nk == XmlNodeKind.ELEMENT) return Node.ELEMENT_NODE;
        else if (nk == XmlNodeKind.TEXT) return Node.TEXT_NODE;
        else if (nk == XmlNodeKind.ATTRIBUTE) return Node.ATTRIBUTE_NODE;
        else if (nk == XmlNodeKind.NAMESPACE) return 13; // XPath namespace node
        else if (nk == XmlNodeKind.DOCUMENT) return Node.DOCUMENT_NODE;
        else if (nk == XmlNodeKind.FRAGMENT) return Node.DOCUMENT_FRAGMENT_NODE;
        else if (nk == XmlNodeKind.PROCESSING_INSTRUCTION) return Node.PROCESSING_INSTRUCTION_NODE;
        else if (nk == XmlNodeKind.COMMENT) return Node.COMMENT_NODE;
        // Every other node kind has no DOM mapping.
        throw new RuntimeException();
    }

    //
    // Axes
    //
    public Iterator getChildren() {
        return new ChildIterator(this, null);
    }

    public Iterator getChildren(XmlNodeTest test) {
        return new ChildIterator(this, test);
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

    public Iterator getAttributes() {
        return AttributeIterator.create(this, null);
    }

    public Iterator getAttributes(XmlNodeTest test) {
        return AttributeIterator.create(this, test);
    }

    public Iterator getNamespaces() {
        return NamespaceIterator.create(this, null);
    }

    public Iterator getNamespaces(XmlNodeTest test) {
        return NamespaceIterator.create(this, test);
    }

    public Iterator getAncestorAxis() {
        return new AncestorIterator(this, null);
    }

    public Iterator getAncestorAxis(XmlNodeTest test) {
        return new AncestorIterator(this, test);
    }

    public Iterator getAncestorOrSelfAxis() {
        return new AncestorOrSelfIterator(this, null);
    }

    public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
        return new AncestorOrSelfIterator(this, test);
    }

    public Iterator getDescendantAxis() {
        return new DescendantIterator(this, null);
    }

    public Iterator getDescendantAxis(XmlNodeTest test) {
        return new DescendantIterator(this, test);
    }

    public Iterator getDescendantOrSelfAxis() {
        return new DescendantOrSelfIterator(this, null);
    }

    public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
        return new DescendantOrSelfIterator(this, test);
    }

    public Iterator getFollowingAxis() {
        return FollowingIterator.create(this, null);
    }

    public Iterator getFollowingAxis(XmlNodeTest test) {
        return FollowingIterator.create(this, test);
    }

    public Iterator getFollowingSiblingAxis() {
        return new FollowingSiblingIterator(this, null);
    }

    public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
        return new FollowingSiblingIterator(this, test);
    }

    public Iterator getParentAxis() {
        return ParentIterator.create(this, null);
    }

    public Iterator getParentAxis(XmlNodeTest test) {
        return ParentIterator.create(this, test);
    }

    public Iterator getPrecedingAxis() {
        return PrecedingIterator.create(this, null);
    }

    public Iterator getPrecedingAxis(XmlNodeTest test) {
        return PrecedingIterator.create(this, test);
    }

    public Iterator getPrecedingSiblingAxis() {
        return new PrecedingSiblingIterator(this, null);
    }

    public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
        return new PrecedingSiblingIterator(this, test);
    }

    public Iterator getSelfAxis() {
        return new SelfIterator(this, null);
    }

    public Iterator getSelfAxis(XmlNodeTest test) {
        return new SelfIterator(this, test);
    }

    /**
     * Accessor for the name of this element or attribute.<br>
     * @return  ExpandedName     name
     */
    public abstract ExpandedName getName();

    /**
     * Accessor for the node's String value.
     * @return  String           string value
     */
    public abstract String getStringValue();

    public abstract String getStringValue(XmlNodeTest test);

    /**
     * Accessor for the node's typed-value.
     * @return  NodeValue        typed-value
     */
    public abstract XmlTypedValue getTypedValue();

    /**
     * For text nodes, is this node's string value lexical.
     * @return boolean true if the string value is lexical
     */
    public abstract boolean isLexical();

    /**
     * Sets the string-value associated with this node.<br>
     * This implementation does nothing.
     * @param newValue String
     */
    public void setStringValue(String newValue) {
    }

    /**
     * Sets the schema declaration of this node.<br>
     * Usually called by Schema validation.
     * @param declaration SmDataComponent
     */
    public abstract void setDeclaration(SmDataComponent declaration);

    /**
     * Sets the schema type of this node.<br>
     * Usually called by Schema validation.
     * @param type SmType
     */
    public abstract void setType(SmType type);

    /**
     * Gets the schema declaration of this node, if any.
     * @return SmDataComponent
     */
    public abstract SmDataComponent getDeclaration();

    /**
     * Returns the schema type of this node, if any.
     * @return SmType
     */
    public abstract SmType getType();

    /**
     * Sets the typed-value associated with this node.
     * @param value XmlTypedValue
     */
    public abstract void setTypedValue(XmlTypedValue value);

    /**
     * The validity of this (and children) element or attribute.<br>
     * @return  XmlValidity
     */
    public abstract XmlValidity getValidity();

    /**
     * Mark this (and children) element or attribute as valid or not.<br>
     * @param   validity      XmlValidity
     */
    public abstract void setValidity(XmlValidity validity);

    //
    // Tests
    //
    /**
     * Does this node have any attributes?<br>     
     * Note: Only elements posess attributes.<br>
     * @return true if this node has attributes.
     */
    public abstract boolean hasAttributes();

    /**
     * Does this node have any children?<br>     
     * Note: Only elements posess children.<br>
     * @return true if this node has children.
     */
    public abstract boolean hasChildren();


    //
    // Attributes
    //
    /**
     * Returns the value of the attribute <code>name</code> on this node.
     * @param name ExpandedName of the attribute
     * @return String value of the attribute, or null if absent.
     */
    public String
    getAttributeStringValue(ExpandedName name)
    {
        // moveToAttribute leaves the cursor on the attribute, so it must step back to the element
        // before returning. A failed step back would leave this cursor on the wrong node, so it
        // throws.
        if (moveToAttribute(name)) {
            String value = getStringValue();
            if (!moveToParent()) {
                throw new RuntimeException();
            }
            return value;
        }
        return null;
    }

    /**
     * Returns the value of the attribute <code>name</code> on this node.
     * @param name ExpandedName of the attribute
     * @return NodeValue typed value of the attribute.
     */
    public XmlTypedValue
    getAttributeTypedValue(ExpandedName name)
    {
        // Unlike the string variant, an absent attribute yields AtomSequence.EMPTY rather than
        // null.
        if (moveToAttribute(name)) {
            XmlTypedValue value = getTypedValue();
            if (!moveToParent()) {
                throw new RuntimeException();
            }
            return value;
        }
        return AtomSequence.EMPTY;
    }

    public Enumeration getAttributeNames()
    {
        return new XmlCursorAttributeNameEnum(this);
    }

    /**
     * Sets the string value associated with the attribute <code>name</code>
     * @param name ExpandedName of the attribute
     * @param value String
     */
    public abstract void
    setAttributeStringValue(ExpandedName name, String value);

    /**
     * Sets the value associated with the attribute <code>name</code> to 
     * <code>value</code>
     * @param name ExpandedName of the attribute
     * @param value NodeValue
     */
    public abstract void
    setAttributeTypedValue(ExpandedName name,
                           XmlTypedValue value);

    /**
     * Sets the value associated with the attribute <code>name</code> to 
     * <code>value</code> with the declaration <code>declaration</code>
     * @param name ExpandedName of the attribute
     * @param value NodeValue
     * @param declaration SmAttribute
     */
    public abstract void
    setAttributeTypedValue(ExpandedName name,
                            XmlTypedValue value,
                            SmAttribute declaration);

    //
    // Navigation
    //
    /**
     * Positions the current node to the first attribute, for the current element.<br>
     * @return  true if the current element has an attribute.
     */
    public abstract boolean moveToFirstAttribute();

    /**
     * Positions the current node to the next attribute.<br>
     * @return  true if there is another attribute.
     */
    public abstract boolean moveToNextAttribute();

    /**
     * Positions the current node to the first namespace, for the current element.<br>
     * @return  true if there is a namespace.
     */
    public abstract boolean moveToFirstNamespace();

    /**
     * Positions the current node to the next namespace.<br>
     * @return  true if there is another namespace.
     */
    public abstract boolean moveToNextNamespace();

    /**
     * Move tp the first child, of the current node.<br>
     * @return  true if there is a child.
     */
    public abstract boolean moveToFirstChild() throws UnsupportedOperationException;

    /**
     * Move tp the following sibling of the current node.<br>
     * @return  true if there is further siblings.
     */
    public abstract boolean moveToFollowingSibling();

    public abstract boolean moveToLastChild();

    public abstract boolean moveToPrecedingSibling();

    /**
     * Move tp the parent of this element or attribute.<br>
     * @return  true if there is a parent.
     */
    public abstract boolean moveToParent();

    //
    // Builder
    //

    /**
     * Creates a new document.
     * @param publicId String The public id
     */
    public abstract void newDocument(String publicId);

    public abstract void createElement(ExpandedName name,
                                     String publicId,
                                     XmlCursor cursor);

    public abstract void createText(String string, XmlCursor cursor);

    public abstract void createText(XmlTypedValue value, XmlCursor cursor);

    public abstract void setPrefixMapping(String prefix, String uri);

    /**
     * Add a child node of type comment.<br>
     * @param  data              the comment data
     */
    public abstract void createComment(String data, XmlCursor cursor);

    public abstract void
    createProcessingInstruction(String target, String data, XmlCursor cursor);

    public abstract void remove();

    public abstract int getIndex();

    public abstract void setIndex(int index);

    public XmlTreeNodeNavigator getNavigator() {
        return XmlTreeNodeNavigator.getInstance();
    }


    //
    // Cursor
    //

    /**
     * Not supported by this implementation.
     * @throws UnsupportedOperationException always
     */
    public String getPrefix() {
        throw new UnsupportedOperationException();
    }


    /**
     * Return the namespace of a <code>prefix</code>.
     * @param prefix
     * @return the namespace URI, "" for an unbound default prefix, or null
     */
    public String getURI(String prefix) {
        // The "xml" and "xmlns" prefixes have fixed bindings and are answered without walking the
        // tree. The empty prefix never matches them.
        boolean isEmptyPrefix = "".equals(prefix);
        if (!isEmptyPrefix) {
            if (XMLConstants.XML_NS_PREFIX.equals(prefix))
                return XMLConstants.XML_NS_URI;
            if (XMLConstants.XMLNS_ATTRIBUTE.equals(prefix))
                return XMLConstants.XMLNS_ATTRIBUTE_NS_URI;
        }

        // Navigation happens on a clone so this cursor keeps its position. Subclasses must
        // therefore give clones an independent position.
        XmlCursor tmp = (XmlCursor) clone();

        // Ascend to the parent of an attribute/text node.
        XmlNodeKind k = tmp.getNodeKind();
        // Elements are searched directly, and attributes and text first climb to their owning
        // element. Namespace, comment and processing-instruction nodes are rejected.
        if (k == XmlNodeKind.ELEMENT) {
        } else if (k == XmlNodeKind.ATTRIBUTE) {
            if (!tmp.moveToParent()) throw new RuntimeException();
        } else if (k == XmlNodeKind.TEXT) {
            if (!tmp.moveToParent()) throw new RuntimeException();
        } else if (k == XmlNodeKind.DOCUMENT || k == XmlNodeKind.FRAGMENT) {
        } else {
            throw new RuntimeException();
        }
        
        // Walks from the nearest element toward the root and checks the namespace nodes at each
        // level. The first matching prefix wins, so an inner declaration shadows an outer one with
        // the same prefix.
        do {
            k = tmp.getNodeKind();
            // A level without a namespace axis (document or fragment) ends the search. An unbound
            // empty prefix gives "" and any other unbound prefix gives null.
            if (!k.hasNamespaceAxis()) {
                if (isEmptyPrefix) {
                    // get namespace from soxtype
                    if (tmp.getNodeKind() == XmlNodeKind.DOCUMENT) {
                        try {
                            // At the document level, the string value of a top-level "soxtype"
                            // processing instruction acts as the default namespace. If there is no
                            // such instruction, or the cursor cannot move to children, the result
                            // is "".
                            XmlNode cursor = findSoxTypeCursor(tmp);
                            if (cursor != null) return cursor.getStringValue();
                            else return "";
                        } catch (UnsupportedOperationException expx) {
                            return "";
                        }
                    } else if (tmp.getNodeKind() == XmlNodeKind.FRAGMENT) {
                        return "";
                    }
                    return "";
                }
                return null;
            }
            if (tmp.moveToFirstNamespace()) {
                do {
                    String namespacePrefix = tmp.getPrefix();
                    String namespaceURI = tmp.getStringValue();
                    if (namespacePrefix.equals(prefix)) {
                        try {
                            // A no-namespace URI bound to a prefix counts as an undeclaration. For
                            // the default prefix this yields "", for any other prefix null.
                            if(NoNamespace.isNoNamespaceURI(namespaceURI)) {
                                return isEmptyPrefix ? "" : null;
                            }
                            return namespaceURI;
                        } catch (RuntimeException expx) {
                            // The rethrown exception carries the cursor class, URI and prefix so a
                            // failing NoNamespace check can be traced to its node.
                            throw new RuntimeException(
                                "cursor=" + tmp.getClass().getName() 
                                + ", uri=" + namespaceURI + ", prefix="+ namespacePrefix);
                        }
                    }
                } while (tmp.moveToNextNamespace());
                // Returns from the namespace list to its owning element, so the loop condition
                // then climbs exactly one level.
                if (!tmp.moveToParent()) throw new RuntimeException();
            }
        }
        while (tmp.moveToParent());

        // Reached only when the parent chain ends on a node that still has a namespace axis, so no
        // document or fragment ever stopped the walk.
        throw new RuntimeException();
    }

    /**
     * Return a namespace for a given <code>prefix</code>.
     * @param prefix
     * @return
     */
    public String getNamespaceURIForPrefix(String prefix)
    	throws PrefixToNamespaceResolver.PrefixNotFoundException
    {
    	return NoNamespace.getNamespaceURIForPrefix(prefix, this);
    }

    /**
     * Only direct children of the given node are scanned. The result is a clone positioned on the
     * instruction, and the argument's position is untouched. Returns null when no child matches.
     */
    private static XmlCursor findSoxTypeCursor(XmlCursor c) 
      throws UnsupportedOperationException 
    {
        XmlCursor tmp = (XmlCursor) c.clone();
        boolean hasChildren = tmp.moveToFirstChild();
        while (hasChildren) {
            if (tmp.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION
            && tmp.getName().getLocalName().equals("soxtype")) {
                return tmp;
            }
            hasChildren = tmp.moveToFollowingSibling();
        }
        return null;
    }


    /**
     * Return a prefix for a given <code>namespaceURI</code>.
     * @param namespaceURI
     * @throws NamespaceToPrefixResolver.NamespaceNotFoundException
     * @return
     */
    public String getPrefixForNamespaceURI(String namespaceURI)
		throws NamespaceToPrefixResolver.NamespaceNotFoundException
    {
        CursorNamespaceResolver resolver = new CursorNamespaceResolver(this);
        return resolver.getPrefixForNamespaceURI(namespaceURI);
    }
    
    /**
     * Only declarations made on this node itself. Inherited ones come from getPrefixes.
     */
    public java.util.Iterator getLocalPrefixes() {
        List localPrefixes = new ArrayList();
        collectLocalPrefixes(this, localPrefixes);
        return localPrefixes.iterator();
    }
    
    /**
     * Collects prefixes from this node, then from each ancestor nearest first. Duplicates are
     * dropped, so a redeclared prefix appears once at its innermost position. Ancestors are
     * visited on a clone.
     */
    public java.util.Iterator getPrefixes() {
        List localPrefixes = new ArrayList();
        collectLocalPrefixes(this, localPrefixes);
        XmlCursor tmp = (XmlCursor) clone();
        while (tmp.moveToParent()) {
            collectLocalPrefixes(tmp, localPrefixes);
        }
        return localPrefixes.iterator();
    }

    /**
     * The namespace node's local name is its prefix. The cursor passed in is moved and then
     * returned to its element, so its position is unchanged afterward.
     */
    private static void collectLocalPrefixes(XmlCursor current, List prefixes) {
        if (current.moveToFirstNamespace()) {
	    	do {
	            String localPrefix = current.getName().getLocalName();
	            if (!prefixes.contains(localPrefix)) {
	                prefixes.add(localPrefix);
	            }
	    	} while (current.moveToNextNamespace());
	    	if (!current.moveToParent()) throw new RuntimeException();
        }
    }
    
    public NamespaceContext snapshot() {
		// No snapshot is taken; callers receive null.
		return null;
	}


    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    /**
     * Position counts only siblings with the same name.
     */
    public int getPosition() {
        return XmlCursorPositions.indexAmongSameNamed(this);
    }

    /**
     * Stops on the first node with no parent, which is where the cursor ends.
     */
    public void moveToRoot() {
        while (moveToParent());
    }

    /**
     * On a match the cursor is left on the attribute and the caller must call moveToParent. On a
     * miss it is back on the element. With no attributes it never moved.
     */
    public boolean moveToAttribute(ExpandedName targetAttr) {
        if (moveToFirstAttribute()) {
            do {
                if (getName().equals(targetAttr)) {
                    return true;
                }
                if (!moveToNextAttribute()) {
                    if (!moveToParent()) throw new RuntimeException();
                    return false;
                }
            } while (true);
        }
        return false;
    }



    /**
     * Same contract as moveToAttribute: the cursor stays on the matching namespace node, otherwise
     * it ends on the element it started from. Prefixes are compared against the namespace node's
     * local name.
     */
    public boolean moveToNamespace(String namespacePrefix) {
        if (moveToFirstNamespace()) {
            do {
                if (getName().getLocalName().equals(namespacePrefix)) {
                    return true;
                }
            } while (moveToNextNamespace());
            if (!moveToParent()) throw new RuntimeException();
            return false;
        }
        return false;
    }

    public abstract String getBaseURI();

    public abstract boolean getPreserveWhitespace();

    public void serialize(XmlSequenceHandler seqHnd) 
      throws SAXException 
    {
        serialize(seqHnd, MatchAllNodeTest2.getInstance());
    }


    /**
     * Namespace nodes are emitted before startElement so prefix mappings reach the handler ahead
     * of the element that declares them. Attributes follow startElement, then children.
     */
    public void serialize(
        XmlContentHandler handler) 
      throws SAXException 
    {
        XmlNodeKind k = getNodeKind();
        if (k == XmlNodeKind.TEXT) {
            if (isLexical()) {
                handler.text(getStringValue(), false);
            } else {
                handler.text(getTypedValue(), false);
            }
        } else if (k == XmlNodeKind.ELEMENT) {
            if (moveToFirstNamespace()) {
                do {
                    serialize(handler);
                } while (moveToNextNamespace());
                if (!moveToParent()) throw new RuntimeException();
            }
            ExpandedName name = getName();
            SmElement element = (SmElement) getDeclaration();
            SmType type = getType();
            try {
                // endElement runs in finally so the handler always sees balanced start and end
                // events, even when a nested call throws.
                handler.startElement(name, element, type);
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
            }
            finally {
                handler.endElement(name, element, type);
            }
        } else if (k == XmlNodeKind.ATTRIBUTE) {
            ExpandedName name = getName();
            String namespace = name.getNamespaceURI();
            // Attributes in the xmlns namespace are rejected because declarations are emitted as
            // prefixMapping from namespace nodes.
            if (NoNamespace.isNoNamespaceURI(namespace)) {
                handler.attribute(name, getTypedValue(), (SmAttribute) getDeclaration());
            } else if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespace)) {
                throw new RuntimeException();
            } else {
                handler.attribute(name, getTypedValue(), (SmAttribute) getDeclaration());
            }
        } else if (k == XmlNodeKind.NAMESPACE) {
            // The base getPrefix always throws, so a subclass exposing namespace nodes must
            // override it for this branch to work.
            handler.prefixMapping(getPrefix(), getStringValue());
        } else if (k == XmlNodeKind.DOCUMENT) {
            // endDocument is called in finally, matching the balanced start and end rule for
            // elements.
            handler.startDocument();
            try {
                if (moveToFirstChild()) {
                    do {
                       serialize(handler);
                    } while (moveToFollowingSibling());
                    if (!moveToParent()) throw new RuntimeException();
                }
            }
            finally {
                handler.endDocument();
            }
        } else if (k == XmlNodeKind.COMMENT) {
            handler.comment(getStringValue());
        } else if (k == XmlNodeKind.PROCESSING_INSTRUCTION) {
            handler.processingInstruction(getName().getLocalName(), getStringValue());
        }
    }
    
    /**
     * A node that fails the test is skipped together with its whole subtree. The same test is
     * applied again to every namespace, attribute and child below.
     */
    public void serialize(
        XmlContentHandler handler,
        XmlNodeTest test) 
      throws SAXException 
    {
        if (! test.matches(this)) {
            return;
        }
        XmlNodeKind k = getNodeKind();
        if (k == XmlNodeKind.TEXT) {
            if (isLexical()) {
                handler.text(getStringValue(), false);
            } else {
                handler.text(getTypedValue(), false);
            }
        } else if (k == XmlNodeKind.ELEMENT) {
            if (moveToFirstNamespace()) {
                do {
                    serialize(handler, test);
                } while (moveToNextNamespace());
                if (!moveToParent()) throw new RuntimeException();
            }
            ExpandedName name = getName();
            SmElement element = (SmElement) getDeclaration();
            SmType type = getType();
            try {
                handler.startElement(name, element, type);
                if (moveToFirstAttribute()) {
                    do {
                        serialize(handler, test);
                    } while (moveToNextAttribute());
                    if (!moveToParent()) throw new RuntimeException();
                }
                if (moveToFirstChild()) {
                    do {
                       serialize(handler, test);
                    } while (moveToFollowingSibling());
                    if (!moveToParent()) throw new RuntimeException();
                }
            }
            finally {
                handler.endElement(name, element, type);
            }
        } else if (k == XmlNodeKind.ATTRIBUTE) {
            ExpandedName name = getName();
            String namespace = name.getNamespaceURI();
            if (NoNamespace.isNoNamespaceURI(namespace)) {
                handler.attribute(name, getTypedValue(), (SmAttribute) getDeclaration());
            } else if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(namespace)) {
                throw new RuntimeException();
            } else {
                handler.attribute(name, getTypedValue(), (SmAttribute) getDeclaration());
            }
        } else if (k == XmlNodeKind.NAMESPACE) {
            handler.prefixMapping(getPrefix(), getStringValue());
        } else if (k == XmlNodeKind.DOCUMENT) {
            handler.startDocument();
            try {
                if (moveToFirstChild()) {
                    do {
                       serialize(handler, test);
                    } while (moveToFollowingSibling());
                    if (!moveToParent()) throw new RuntimeException();
                }
            }
            finally {
                handler.endDocument();
            }
        } else if (k == XmlNodeKind.COMMENT) {
            handler.comment(getStringValue());
        } else if (k == XmlNodeKind.PROCESSING_INSTRUCTION) {
            handler.processingInstruction(getName().getLocalName(), getStringValue());
        }
    }

    //----------------------------------------------------------------------------
    //
    // SAX LOCATOR-LIKE METHODS
    //
    //----------------------------------------------------------------------------

    /**
     * Gets the public identifier associated with the current document
     * event.
     * 
     * @return The public identifier, or <code>null</code> if none is
     *            available.
     * @see #getSystemId
     */
    public String 
    getPublicId()
    {
        return null;
    }

    /**
     * Gets the system identifier associated with the current document
     * event.
     * 
     * @return The system identifier, or <code>null</code> if none is
     *            available.
     * @see #getPublicId
     */
    public String 
    getSystemId()
    {
        return null;
    }

    /**
     * Gets the current line number.
     * 
     * @return The line number, or -1 if none is available.
     * @see #getColumnNumber
     */
    public int getLineNumber() {
        return -1;
    }

    public void setLineNumber(int l) { 
    }

    /**
     * Gets the current column number.
     * 
     * @return The column number, or -1 if none is available.
     * @see #getLineNumber
     */
    public int getColumnNumber() {
        return -1;
    }

    public void setColumnNumber(int c) { 
    }
    
    /**
     * Concatenates the text descendants in document order. Other kinds add nothing themselves and
     * only recurse into children. The cursor is moved and restored.
     */
    protected static void getStringValue(XmlCursor node, CharBuilder cb) {
        XmlNodeKind k = node.getNodeKind();
        if (k == XmlNodeKind.TEXT) {
            cb.append(node.getStringValue());
        } else {
            if (node.moveToFirstChild()) {
                do {
                    getStringValue(node, cb);
                } while (node.moveToFollowingSibling());
                if (!node.moveToParent()) throw new RuntimeException();
            }
        }
    }
    
    /**
     * A node failing the test contributes nothing, and neither does its subtree, even if inner
     * text nodes would match.
     */
    protected static void getStringValue(XmlCursor node, 
        XmlNodeTest nodeTest, CharBuilder cb) 
    {
        if (nodeTest.matches(node)) {
            XmlNodeKind k = node.getNodeKind();
            if (k == XmlNodeKind.TEXT) {
                cb.append(node.getStringValue());
            }
            else {
                if (node.moveToFirstChild()) {
                    do {
                        getStringValue(node, nodeTest, cb);
                    } while (node.moveToFollowingSibling());
                    if (!node.moveToParent()) throw new RuntimeException();
                }
            }
        }
    }
    
}
