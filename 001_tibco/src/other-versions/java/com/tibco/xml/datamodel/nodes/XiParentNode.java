/*
 * Holds the children of a node that can contain other nodes, such as a document or an element, as
 * a doubly linked list. The list runs from m_head through each child's m_nextSibling to m_tail,
 * and back through m_prevSibling. The append, insert and remove helpers keep three things in step:
 * the head and tail fields, the sibling links and each child's m_parent. Lookups and value getters
 * walk that list in document order, matching names by String identity and joining the values of
 * Text and Element children. Appended text is merged into a trailing Text node, so two text nodes
 * are not left side by side at the end. Attribute, namespace, copy and serialization behaviour is
 * left to subclasses through the abstract members.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.StringUtilities;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.XiChildAxis;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.xquery.conversion.TypedValueBuffer;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * XiParentNode
 */
abstract class XiParentNode extends XiDefaultNode {

    /**
     * Constructor for XiParentNode.
     * @param xmlNodeKind
     */
    public XiParentNode(XmlNodeKind xmlNodeKind) {
        // Root-level constructor: the superclass receives a null parent, so the node starts with
        // no parent.
        super(null, xmlNodeKind);
    }
    
    /**
     * Constructor for XiParentNode.
     * @param parentNode
     * @param xmlNodeKind
     */
    public XiParentNode(XiParentNode parentNode, XmlNodeKind xmlNodeKind) {
        // The parent is only handed to the superclass; this constructor does not itself link the
        // node into that parent's child list.
        super(parentNode, xmlNodeKind);
    }
    
    /**
     * First child, or null when there are no children. Every forward walk starts here. It is null
     * exactly when m_tail is null, and the append, insert and remove helpers keep that pairing.
     */
    protected XiDefaultNode m_head = null;
    /**
     * Last child, or null when there are no children. Appends link after it, and the reverse
     * search in getChildNodeList(ExpandedName, double, boolean) starts from it.
     */
    protected XiDefaultNode m_tail = null;
    
    /* (non-Javadoc)
     * @see com.tibco.xml.datamodel.XiNode#hasChildNodes()
     */
    public final boolean hasChildNodes() {
        // Testing the head alone is enough because head and tail are null together.
        return m_head != null;
    }
    

    /**
     * @see com.tibco.xml.datamodel.XiNode#getChildren()
     */
    public final Iterator getChildren() {
        // With no children, the shared empty iterator is returned, so no iterator object is
        // created.
        if (m_head == null) {
            return Iterators.EMPTY;
        }
        // Iteration starts at the first child.
        return new XiChildAxisIterator(m_head);
    }
    
    /**
     * @see com.tibco.xml.datamodel.XiNode#getChildren(XmlNodeTest)
     */
    public final Iterator getChildren(XmlNodeTest nodeTest) {
        if (m_head == null) {
            return Iterators.EMPTY;
        }
        // Filtering is delegated to the child-axis singleton, which receives this node and the
        // test.
        return XiChildAxis.getInstance().iterator(this, nodeTest);
    }
    
    /**
     * Get an iterator over all the child nodes with the specified name.
     * @param elemName The element's expanded name.
     * @return An Iterator over the matching child nodes.
     */
    public final Iterator getChildren(ExpandedName elemName) {
        if (m_head == null) {
            return Iterators.EMPTY;
        }
        // Iterates from the first child, keeping only children that pass the expanded-name test.
        return new XiChildAxisNameTestIterator(m_head, elemName);
    }
    
    /**
     * Returns the element children with the given name in several forms. If none match, it returns
     * NodeSequence.EMPTY. If exactly one matches, it returns that element itself, which serves as
     * its own one-item list. If two or more match, it returns a NodeSequence, which is only
     * allocated when the second match is found. For example, with children a, b, a, the first a is
     * held in first; the second a creates the sequence [a, a]. Text and other non-element children
     * are skipped.
     */
    public final XmlNodeList getChildNodeList(ExpandedName name) {
        XiDefaultNode child = m_head;
        XiDefaultNode first = null;
        NodeSequence result = null;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                // Local name and namespace are compared with ==, so a child matches only when both
                // strings are the same String instances as in the query; equal but distinct
                // strings do not match.
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    if (first == null) {
                        first = child;
                    } else if (result == null) {
                        result = new NodeSequence();
                        result.add(first);
                        result.add(child);
                    } else {
                        result.add(child);
                    }
                }
            }
            child = child.m_nextSibling;
        }
        // Chooses among the three outcomes: several matches, one match or none.
        return (result != null) ? result : ((first != null) ? first : NodeSequence.EMPTY);
    }
    

    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildTypedValue(ExpandedName)
     */
    public final XmlTypedValue getChildTypedValue(ExpandedName name) {
        // Returns the typed value of the first element child with this name; later children with
        // the same name are ignored. If there is no such child, the result is the empty atom
        // sequence.
        XiDefaultNode child = m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    return elem.getTypedValue();
                }
            }
            child = child.m_nextSibling;
        }
        return AtomSequence.EMPTY;
    }

    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildTypedValue(ExpandedName, XmlNodeTest)
     */
    public final XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest nodeTest) {
        // Same first-match search as above, but the node test is passed on to the matched
        // element's getTypedValue.
        XiDefaultNode child = m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    return elem.getTypedValue(nodeTest);
                }
            }
            child = child.m_nextSibling;
        }
        return AtomSequence.EMPTY;
    }


    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildStringValue(ExpandedName)
     */
    public final String getChildStringValue(ExpandedName name) {
        // Returns the string value of the first matching element child, or "" if there is none. A
        // missing child and a child with empty content therefore give the same result.
        XiDefaultNode child = m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    return elem.getStringValue();
                }
            }
            child = child.m_nextSibling;
        }
        return "";
    }

    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildLegacyStringValue(ExpandedName)
     */
    public final String getChildLegacyStringValue(ExpandedName name) {
        // First-match lookup as above, using the element's legacy string value; "" when nothing
        // matches.
        XiDefaultNode child = m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    return elem.getLegacyStringValue();
                }
            }
            child = child.m_nextSibling;
        }
        return "";
    }

    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildStringValue(ExpandedName, XmlNodeTest)
     */
    public final String getChildStringValue(ExpandedName name, XmlNodeTest nodeTest) {
        // First-match lookup whose string value is computed with the given node test; "" when
        // nothing matches.
        XiDefaultNode child = m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    return elem.getStringValue(nodeTest);
                }
            }
            child = child.m_nextSibling;
        }
        return "";
    }

    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildLegacyStringValue(ExpandedName, XmlNodeTest)
     */
    public final String getChildLegacyStringValue(ExpandedName name, XmlNodeTest nodeTest) {
        // First-match lookup using the legacy string value under the given node test; "" when
        // nothing matches.
        XiDefaultNode child = m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    return elem.getLegacyStringValue(nodeTest);
                }
            }
            child = child.m_nextSibling;
        }
        return "";
    }

    /**
     * 
     * @see com.tibco.xml.datamodel.XiNode#getChildNodeList(ExpandedName, double, boolean)
     */
    public final XmlNodeList getChildNodeList(ExpandedName name, double position, boolean reverse) {
        // The position is 1-based and counts only element children with this name; other children
        // do not advance p. When reverse is set, counting starts at m_tail and walks back through
        // m_prevSibling. For example, with children [a1, b, a2, a3], position 2 forward gives a2,
        // and position 1 in reverse gives a3. Because the double is compared with the int counter,
        // a position of 0, a negative one or a fractional one such as 1.5 never matches and yields
        // the empty sequence.
        int p = 0;
        XiDefaultNode child = reverse ? m_tail : m_head;
        while (child != null) {
            if (child instanceof Element) {
                Element elem = (Element)child;
                ExpandedName elemName = elem.name;
                if (elemName.localName == name.localName
                    && elemName.getNamespaceURI() == name.getNamespaceURI()) {
                    // This is an element with our expanded name
                    p++;
                    // The int counter is widened to double for this equality test.
                    if (p == position) {
                        // Yes! Got it.
                        return elem;
                    }
                }
            }
            // Skip to next sibbling
            child = reverse ? child.m_prevSibling : child.m_nextSibling;
        }
        // Index past end. Return an empty sequence
        return NodeSequence.EMPTY;
    }

    /**
     * @see com.tibco.xml.datamodel.XiNode#getFirstChild()
     */
    public final XiNode getFirstChild() {
        // Null when the node has no children.
        return m_head;
    }

    /**
     * @see com.tibco.xml.datamodel.XiNode#getLastChild()
     */
    public final XiNode getLastChild() {
        // Null when the node has no children.
        return m_tail;
    }

    /**
     * @see com.tibco.xml.datamodel.XiNode#appendElement(ExpandedName)
     */
    public final XiNode appendElement(ExpandedName name) {
        // Only when Debug is enabled: appending a second element under a Document throws
        // IllegalArgumentException. With Debug off, this check does not run.
        if (Debug.enabled && this instanceof Document) {
            checkNoDocumentElement( (Document) this);
        }
        
        // The new element is linked in by hand here rather than through doAppendChild.
        XiDefaultNode node = new Element(name);
        // Empty list: the new node becomes both head and tail.
        if (m_head == null) {
            m_head = node;
            m_tail = node;
            node.m_parent = this;
        } else {
            // Otherwise the node is linked after the old tail in both directions, and then becomes
            // the tail.
            XiDefaultNode lastNode = m_tail;
            m_tail = node;
            lastNode.m_nextSibling = node;
            node.m_parent = this;
            node.m_prevSibling = lastNode;
        }
        return node;
    }

    /**
     * Appends an element with the given declaration and type as the last child of this node.
     */
    final Element appendTypedElement(ExpandedName name, SmElement declaration, SmType smType) {
        // Same Debug-only single-document-element check as in appendElement(ExpandedName).
        if (Debug.enabled && this instanceof Document) {
            checkNoDocumentElement( (Document) this);
        }

        // The element is created with its schema declaration and type already set; it is then
        // linked as the last child in the same way as in appendElement(ExpandedName).
        Element elem = new Element(name, declaration, smType);
        if (m_head == null) {
            m_head = elem;
            m_tail = elem;
            elem.m_parent = this;
        } else {
            XiDefaultNode lastNode = m_tail;
            m_tail = elem;
            lastNode.m_nextSibling = elem;
            elem.m_parent = this;
            elem.m_prevSibling = lastNode;
        }
        return elem;
    }
    
    /**
     * Appends an element as a child of this nod preserving the passed value.
     * The text value is processed by the Text constructor and appended to the
     * new element. If the value is empty, then no Text node is appended.
     * @param name The element node's expanded name.
     * @param value The text value of the element node; must not be null.
     * @return The newly added element node.
     */
    public final XiNode appendElement(ExpandedName name, String value) {
        // Here the Document check tests getNodeKind() rather than instanceof; it still only runs
        // when Debug is enabled.
        if (Debug.enabled && getNodeKind() == XmlNodeKind.DOCUMENT) {
            checkNoDocumentElement( (Document) this);
        }    

        // A null value throws. An empty string gives a bare element with no content. A non-empty
        // string is handed to the Element constructor, which turns it into content.
        if(value!=null){
            if (value.length() > 0) {
                Element elem = new Element(name, value);
                doAppendChild(elem);
                return elem;
            } else {
                Element elem = new Element(name);
                doAppendChild(elem);
                return elem;
            }            
        }else{
            // The null check comes after the Debug check, so under Debug a Document that already
            // has an element throws that error first.
            throw new IllegalArgumentException("value of element cannot be null");
        }
    }

    /**
     * Appends an element as a child of this node with the passed value. The
     * value is processed by the Element constructor. If the value is empty,
     * then no value is set on the new element.
     * @param name The element node's expanded name.
     * @param value The typed value of the element node; must not be null.
     * @return The newly added element node.
     */
    public final XiNode appendElement(ExpandedName name, XmlTypedValue value) {
        // Same single-document-element check, run only when Debug is enabled.
        if (Debug.enabled && getNodeKind() == XmlNodeKind.DOCUMENT) {
            checkNoDocumentElement( (Document) this);
        }

        // A null value throws. A value with size 0 gives a bare element. Otherwise the typed value
        // is passed to the Element constructor.
        if (value != null) {
            if (value.size() > 0) {
                Element elem = new Element(name, value);
                doAppendChild(elem);
                return elem;
            } else {
                Element elem = new Element(name);
                doAppendChild(elem);
                return elem;
            }
        } else {
            throw new IllegalArgumentException("value of element cannot be null");
        }
    }

    /**
     * Appends a text node as a child of this node with the passed text value.
     * If a text node already exists as the last child, the passed text is appended to
     * its existing text. This is to avoid getting adjacent text nodes.
     * If the value is null or an empty string, no text node is appended.
     * @param s The text to append.
     */
    public final void appendText(String s) {
        // Null or empty text is ignored entirely, including the Debug check below.
        if (s != null && s.length() > 0) {
            // Only when Debug is enabled: a Document rejects text that is not pure whitespace.
            if (Debug.enabled && getNodeKind() == XmlNodeKind.DOCUMENT) {
                if (!StringUtilities.isWhitespace(s)) {
                    throw new IllegalArgumentException("A document may contain only whitespace as text");
                }
            }

            // No children yet: a new untyped Text node becomes the only child.
            if (m_head == null) {
                doAppendChild(new Text(new XmlUntypedAtomicValue(s)));
            } else if (m_tail instanceof Text) {
                XmlTypedValue tv = TypedValueBuffer.concatenate(((Text)m_tail).typedValue, new XmlUntypedAtomicValue(s));
                m_tail.setTypedValue(tv);
            } else {
                // NB. doAppendChild also has inline code to do this.
                // If you're changing this, remember to look in there
                // as well
                XiDefaultNode node = new Text(this, new XmlUntypedAtomicValue(s));
                node.m_prevSibling = m_tail;
                m_tail.m_nextSibling = node;
                m_tail = node;
            }
        }
    }
    
    /**
     * Typed-value variant of appendText; a null value is ignored.
     */
    public final void appendText(XmlTypedValue tv) {
        if(tv == null){
            return;
        }
        // An atomic value always counts as non-empty, so size() is not consulted for it. Any other
        // value with size 0 or less is ignored.
        boolean isEmpty = tv instanceof XmlAtomicValue?false:tv.size() <= 0;
        if(!isEmpty){
            // First child: linked directly as head and tail, without going through doAppendChild.
            if(m_head == null){
                XiDefaultNode node = new Text(tv);
                m_head = node;
                m_tail = node;
                node.m_parent = this;
            } else if(m_tail instanceof Text){
                XmlTypedValue ttv = TypedValueBuffer.concatenate(((Text)m_tail).typedValue, tv);
                m_tail.setTypedValue(ttv);
            } else {
                // Otherwise a new Text node, created with this node as parent, is linked after the
                // old tail.
                XiDefaultNode node = new Text(this, tv);
                node.m_prevSibling = m_tail;
                m_tail.m_nextSibling = node;
                m_tail = node;
            }
        }
    }
    
    
    /**
     * Links node as the new last child and always overwrites its parent and both sibling links, so
     * links left over from earlier use do not survive. It does not unlink the node from any other
     * list it may still be in, so callers must do that first.
     */
    protected final void doAppendChild(XiDefaultNode node) {
        if (m_head == null) {
            m_head = node;
            m_tail = node;
            node.m_parent = this;
            node.m_prevSibling = null;
            node.m_nextSibling = null;
        } else {
            // Do append
            XiDefaultNode lastNode = m_tail;
            m_tail = node;
            lastNode.m_nextSibling = node;
            node.m_parent = this;
            node.m_prevSibling = lastNode;
            node.m_nextSibling = null;
        }
    }
    
    /**
     * Throws IllegalArgumentException if the document already has an element child. The
     * Debug-guarded checks in the append and insert methods call it before a new element is added.
     */
    protected static final void checkNoDocumentElement(Document d) {
        // Need to check we don't already have a document element
        if (getDocumentElement(d) != null) {
            // Already got one, so throw
            throw new IllegalArgumentException("A document may contain only one child element");
        }
    }
    
    /**
     * Finds the first Element child, skipping text and any other node kinds; it returns null if
     * there is none.
     */
    protected static final Element getDocumentElement(Document d) {
        // Return the first element child of the document, if any
        XiDefaultNode child = d.m_head;
        while (child != null) {
            if (child instanceof Element) {
                return (Element)child;
            }
            child = child.m_nextSibling;
        }
        return null;
    }

    /**
     * Inserts node immediately before refNode, or appends it when refNode is null. refNode must
     * already be one of this node's children; this method does not check that.
     */
    protected final void doInsertChild(XiDefaultNode node, XiDefaultNode refNode) {
        
        // Debug-only: inserting an element into a Document that already has one throws. This check
        // runs before the refNode branch, so it covers the append path as well.
        if (Debug.enabled && node instanceof Element && this instanceof Document) {
            checkNoDocumentElement( (Document) this);
        }
        
        if (refNode == null) {
            doAppendChild(node);
        } else {
            // A null prev means refNode is the head, so no predecessor needs relinking; the head
            // is updated below instead.
            XiDefaultNode prev = refNode.m_prevSibling;
            if (prev != null) {
                prev.m_nextSibling = node;
            }
            // The tail never changes here, because the new node always goes before an existing
            // child.
            refNode.m_prevSibling = node;
            node.m_parent = this;
            node.m_prevSibling = prev;
            node.m_nextSibling = refNode;
            if (refNode == m_head) {
                // Inserting at head
                m_head = node;
            }
        }
    }
    
    /**
     * Validates a removal request, in order. The null check comes first so that getParentNode is
     * never called on null. Then the node's parent must be exactly this node. Finally, attribute,
     * document, fragment and namespace nodes are rejected, because they are never held in the
     * child list.
     */
    protected final void removeChildPrecondition(XiNode toRemove) {
        if (toRemove == null) {
            throw new IllegalArgumentException("child is null");
        } else if (toRemove.getParentNode() != this) {
            throw new IllegalArgumentException("Target for removal is not a child");
        }
        XmlNodeKind kind = toRemove.getNodeKind();
        if (kind == XmlNodeKind.ATTRIBUTE
                || kind == XmlNodeKind.DOCUMENT
                || kind == XmlNodeKind.FRAGMENT
                || kind == XmlNodeKind.NAMESPACE) {
            throw new IllegalArgumentException("Invalid type for child node");
        }
    }

    /**
     * Unlinks target from the child list by patching head, tail and its neighbours' links. Apart
     * from the empty-list test, it does not check that target is a child; removeChildPrecondition
     * covers the parent check.
     */
    protected final void doRemoveChild(XiDefaultNode target, boolean detach) {
        // Find and remove the child node
        if (m_head == null) {
            throw new IllegalArgumentException("child is not a member of this node's children");
        } 
        // Head and tail are moved using target's own links, which are still intact at this point.
        // For example, if target is the only child, both head and tail become null.
        if (m_head == target) {
            m_head = target.m_nextSibling;
        }
        if (m_tail == target) {
            m_tail = target.m_prevSibling;
        }
        // The neighbours are bridged to each other, so the list skips target in both directions.
        if (target.m_prevSibling != null) {
            target.m_prevSibling.m_nextSibling = target.m_nextSibling;
        }
        if (target.m_nextSibling != null) {
            target.m_nextSibling.m_prevSibling = target.m_prevSibling;
        }

        // When detach is false, target keeps its parent and sibling fields. It still points into
        // this list, although the list no longer points to it.
        if (detach) {
            // De-associate this node from the one removed
            target.m_parent = null;
            target.m_prevSibling = null;
            target.m_nextSibling = null;
        }
    }
    
    /**
     * Reports whether the node carries a nil attribute whose value is true. If the
     * current-namespace attribute is missing, the attribute name from the 2000/10/24 namespace is
     * tried instead. The result is true only when the attribute's typed value is a single atom
     * that casts to boolean true. A multi-atom value, a failed cast or a missing attribute all
     * give false.
     */
    private boolean isNilled() {
        XmlNode attr = this.getAttribute(XSDLConstants.ENAME_ATTR_NIL);
        if(attr == null){
            // in NS 2000/10/24 attribute has different name
            attr = this.getAttribute(XSDL20001024Constants.ENAME_ATTR_NULL);
        }
        if(attr != null){
            final XmlTypedValue attrNilTV = attr.getTypedValue();
            if(attrNilTV.isSingleton()){
                try {
                    return attrNilTV.getAtom(0).castAsBoolean();
                } catch(XmlAtomicValueCastException x){
                }
            }
        }
        return false;
    }    

    /**
     * @see com.tibco.xml.datamodel.XiNode#getTypedValue()
     */
    public final XmlTypedValue getTypedValue() {
        // With no children there are three outcomes. A nilled node yields the empty sequence. A
        // node with a schema type other than UNTYPED_ANY validates the empty lexical string
        // against that type. Anything else yields the empty sequence.
        if (m_head == null) {
            if(isNilled()){
                return AtomSequence.EMPTY;
            }
            SmType type = getType();
            if((type != null) && (XSDL.UNTYPED_ANY != type)){
                try {
                    // If the type rejects the empty string, the catch below returns an untyped
                    // atomic value holding "" instead of propagating the exception.
                    XmlTypedValue tv1 = type.validate("", this);
                    return tv1;
                } catch (SimpleTypeCompilerException ex) {
                    // can't get a typed value from the schema type, so use an untyped empty value
                    return new XmlUntypedAtomicValue("");
                }
            }
            // else fall through as untyped
            return AtomSequence.EMPTY;
        } else if (m_head == m_tail) {
            // Simple case of only one child
            if (m_head instanceof Text) {
                return ((Text)m_head).typedValue;
            } else if (m_head instanceof Element) {
                return ((Element)m_head).getTypedValue();
            }
            return m_head.getTypedValue();
        } else {
            // With several children, Text and Element children contribute in document order. The
            // first value is kept in ret, and a buffer is only created when a second value
            // appears. For example, with [Text t1, Comment, Element e, Text t2], ret takes t1, the
            // comment is skipped, e creates a buffer holding t1 then e, and t2 is appended to it.
            XmlTypedValue ret = null;
            TypedValueBuffer buff = null;
            XiDefaultNode child = m_head;
            while (child != null) {
                if (child instanceof Text) {
                    Text t = (Text)child;
                    if (ret == null) {
                        // First value: simply take the value
                        ret = t.typedValue;
                    } else if (buff == null) {
                        // Second value: create a buffer
                        buff = new TypedValueBuffer();
                        buff.append(ret);
                        buff.append(t.typedValue);
                    } else {
                        // Subsequent values: append to buff
                        buff.append(t.typedValue);
                    }
                } else if (child instanceof Element) {
                    Element e = (Element)child;
                    if (ret == null) {
                        // First value: simply take the value
                        ret = e.getTypedValue();
                    } else if (buff == null) {
                        // Second value: create a buffer
                        buff = new TypedValueBuffer();
                        buff.append(ret);
                        buff.append(e.getTypedValue());
                    } else {
                        // Subsequent values: append to buff
                        buff.append(e.getTypedValue());
                    }
                } else {
                    XmlNodeKind kind = child.getNodeKind();
                    if (kind == XmlNodeKind.TEXT || kind == XmlNodeKind.ELEMENT) {
                        Text t = (Text)child;
                        if (ret == null) {
                            // First value: simply take the value
                            ret = t.typedValue;
                        } else if (buff == null) {
                            // Second value: create a buffer
                            buff = new TypedValueBuffer();
                            buff.append(ret);
                            buff.append(t.typedValue);
                        } else {
                            // Subsequent values: append to buff
                            buff.append(t.typedValue);
                        }
                    }
                }
                child = child.m_nextSibling;
            }
            // If no child contributed, for instance when there are only comments, the empty
            // sequence is returned.
            if (buff != null) {
                return buff.toTypedValue();
            } else if (ret != null) {
                return ret;
            } else {
                // Having no children returns the empty sequence
                return AtomSequence.EMPTY;
            }
        }
    }

    /**
     * @see com.tibco.xml.datamodel.XiNode#getTypedValue(XmlNodeTest)
     */
    public final XmlTypedValue getTypedValue(XmlNodeTest nodeTest) {
        // Unlike getTypedValue(), an empty node here yields the empty sequence without any nil or
        // schema handling.
        if (m_head == null) {
            // Having no children returns the empty sequence
            return AtomSequence.EMPTY;
        } else {
            XmlTypedValue ret = null;
            TypedValueBuffer buff = null;
            XiDefaultNode child = m_head;
            while (child != null) {
                // A child contributes only if it is a text or element node and also passes
                // nodeTest. Each child's value is computed with the same test, so the filter
                // applies at every depth.
                XmlNodeKind kind = child.getNodeKind();
                if ((kind == XmlNodeKind.TEXT ||
                        kind == XmlNodeKind.ELEMENT) &&
                        nodeTest.matches(child)) {
                    if (ret == null) {
                        // First value: simply take the child's value
                        ret = child.getTypedValue(nodeTest);
                    } else if (buff == null) {
                        // Second value: create a buffer
                        buff = new TypedValueBuffer();
                        buff.append(ret);
                        buff.append(child.getTypedValue(nodeTest));
                    } else {
                        // Subsequent value: append to buff
                        buff.append(child.getTypedValue(nodeTest));
                    }
                }
                child = child.m_nextSibling;
            }
            // ret will only be null if there are no children
            // of the required node kinds
            if (buff != null) {
                return buff.toTypedValue();
            } else if (ret != null) {
                return ret;
            } else {
                // Having no children returns the empty sequence
                return AtomSequence.EMPTY;
            }
        }
    }

    /**
     * Concatenates, in document order, the string values of Text and Element children; other
     * children are skipped. For example, for a node with children Text "x", Element b and Text
     * "z", where b yields "y", the result is "xyz". A StringBuffer is created only once a second
     * value appears.
     */
    public final String getStringValue() {
        if (m_head == null) {
            return "";
        } else {
            String ret = null;
            StringBuffer buff = null;
            XiDefaultNode child = m_head;
            while (child != null) {
                // Only child text nodes and elements contribute
                if ((child instanceof Text) || (child instanceof Element)) {
                    if (ret == null) {
                        // First value: simply take the child's value
                        ret = child.getStringValue();
                    } else if (buff == null) {
                        // Second value: create a buffer
                        buff = new StringBuffer();
                        buff.append(ret);
                        buff.append(child.getStringValue());
                    } else {
                        // Subsequent value: append to buffer
                        buff.append(child.getStringValue());
                    }
                }
                child = child.m_nextSibling;
            }
            if (buff != null) {
                return buff.toString();
            } else if (ret != null) {
                return ret;
            } else {
                // Having no text or element children returns ""
                return "";
            }
        }
    }
    
    
    /**
     * Same concatenation as getStringValue(), but each Text or Element child supplies its legacy
     * string value instead.
     */
    public final String getLegacyStringValue() {
        if (m_head == null) {
            return "";
        } else {
            String ret = null;
            StringBuffer buff = null;
            XiDefaultNode child = m_head;
            while (child != null) {
                // Only child text nodes and elements contribute
                if ((child instanceof Text)) {
                    Text text=(Text)child;
                    if (ret == null) {
                        // First value: simply take the child's value
                        ret = text.getLegacyStringValue();
                    } else if (buff == null) {
                        // Second value: create a buffer
                        buff = new StringBuffer();
                        buff.append(ret);
                        buff.append(text.getLegacyStringValue());
                    } else {
                        // Subsequent value: append to buffer
                        buff.append(text.getLegacyStringValue());
                    }
                }
                else if(child instanceof Element){
                    Element element=(Element)child;
                    if (ret == null) {
                        // First value: simply take the child's value
                        ret = element.getLegacyStringValue();
                    } else if (buff == null) {
                        // Second value: create a buffer
                        buff = new StringBuffer();
                        buff.append(ret);
                        buff.append(element.getLegacyStringValue());
                    } else {
                        // Subsequent value: append to buffer
                        buff.append(element.getLegacyStringValue());
                    }
                }
                child = child.m_nextSibling;
            }
            if (buff != null) {
                return buff.toString();
            } else if (ret != null) {
                return ret;
            } else {
                // Having no text or element children returns ""
                return "";
            }
        }
    }
    

    /**
     * @see com.tibco.xml.datamodel.XiNode#getLegacyStringValue(XmlNodeTest)
     */
    public final String getLegacyStringValue(XmlNodeTest nodeTest) {
        // nodeTest is checked before the node kind. Only matching text and element children
        // contribute, and each receives the same test for its own legacy value.
        if (m_head == null) {
            // Having no children returns the empty string
            return "";
        } else {
            String ret = null;
            StringBuffer buff = null;
            XiDefaultNode child = m_head;
            while (child != null) {
                if (nodeTest.matches(child)) {
                    XmlNodeKind kind = child.getNodeKind();
                    if (kind == XmlNodeKind.TEXT || kind == XmlNodeKind.ELEMENT) {
                        if (ret == null) {
                            // First value: simply take the child's value
                            ret = child.getLegacyStringValue(nodeTest);
                        } else if (buff == null) {
                            // Second value: create a buffer
                            buff = new StringBuffer();
                            buff.append(ret);
                            buff.append(child.getLegacyStringValue(nodeTest));
                        } else {
                            // Subsequent values: append to buffer
                            buff.append(child.getLegacyStringValue(nodeTest));
                        }
                    }
                }
                child = child.m_nextSibling;
            }
            if (buff != null) {
                return buff.toString();
            } else if (ret != null) {
                return ret;
            } else {
                // Having no children returns the empty string
                return "";
            }
        }
    }


    /**
     * @see com.tibco.xml.datamodel.XiNode#getStringValue(XmlNodeTest)
     */
    public final String getStringValue(XmlNodeTest nodeTest) {
        // Filtered string value: children that pass nodeTest and are text or elements are joined
        // in order. Each is asked for its string value under the same test.
        if (m_head == null) {
            // Having no children returns the empty string
            return "";
        } else {
            String ret = null;
            StringBuffer buff = null;
            XiDefaultNode child = m_head;
            while (child != null) {
                if (nodeTest.matches(child)) {
                    XmlNodeKind kind = child.getNodeKind();
                    if (kind == XmlNodeKind.TEXT || kind == XmlNodeKind.ELEMENT) {
                        if (ret == null) {
                            // First value: simply take the child's value
                            ret = child.getStringValue(nodeTest);
                        } else if (buff == null) {
                            // Second value: create a buffer
                            buff = new StringBuffer();
                            buff.append(ret);
                            buff.append(child.getStringValue(nodeTest));
                        } else {
                            // Subsequent values: append to buffer
                            buff.append(child.getStringValue(nodeTest));
                        }
                    }
                }
                child = child.m_nextSibling;
            }
            if (buff != null) {
                return buff.toString();
            } else if (ret != null) {
                return ret;
            } else {
                // Having no children returns the empty string
                return "";
            }
        }
    }


    /**
     * @see com.tibco.xml.datamodel.XiNode#setStringValue(String)
     */
    public final void setStringValue(String value) {
        // Every path first drops the whole child list by nulling head and tail; the removed
        // children keep their own parent and sibling fields. Null and "" leave the node empty. Any
        // other string becomes a single untyped Text child.
        if (value == null) {
            m_head = m_tail = null;
        } else {
            if (value.length() == 0) {
                m_head = m_tail = null;
            } else {
                m_head = m_tail = null;
                doAppendChild(new Text(new XmlUntypedAtomicValue(value)));
            }
        }
    }

    /**
     * Replaces all content, just like setStringValue. A null value or one of size 0 leaves no
     * children; otherwise the value becomes a single Text child.
     */
    public final void setTypedValue(XmlTypedValue value) {
        if (value == null) {
            m_head = m_tail = null;
        } else {
            if (value.size() == 0) {
                m_head = m_tail = null;
            } else {
                m_head = m_tail = null;
                doAppendChild(new Text(value));
            }
        }
    }

    /**
     * Returns true whether or not there are children.
     */
    public final boolean isLexical() {
        if (m_head == null) {
            return true;
        } else {
            return true;
        }
    }

    /**
     * Appends a copy of each child, in order, to copy through its appendChild; this node's own
     * list is left unchanged. A node with no children adds nothing.
     */
    protected final void copyChildren(XiNode copy) {
        if (m_head == null) {
            // Having no children returns as-is
            return;
        } else {
            XiDefaultNode child = m_head;
            while (child != null) {
                copy.appendChild(child.copy());
                child = child.m_nextSibling;
            }
        }
    }

    /**
     * Recursively removes text children that are leaves and whose string value is null or only
     * whitespace; the removal goes through the child iterator's remove. A child that has children
     * of its own is normalized rather than removed, and leaves that are not text nodes are kept.
     */
    public final void normalize() {
        Iterator iter = getChildren();
        while (iter.hasNext()) {
            XiNode next = (XiNode) iter.next();
            if (next.hasChildNodes()) {
                next.normalize();
            } else {
                if(next.getNodeKind() == XmlNodeKind.TEXT &&
                        (next.getStringValue() == null || next.getStringValue().trim().length() == 0)) {
                        iter.remove();
                }
            }
        }
    }
    

    /*
     * @see com.tibco.xml.datamodel.XiValue#getAtomicValue()
     */
    public final XmlAtomicValue getAtomicValue() {
        // Rebuilds the full typed value on every call, then takes atom 0. What happens when there
        // are no atoms is decided by getAtom.
        return getTypedValue().getAtom(0);
    }

    /*
     * @see com.tibco.xml.datamodel.XiValue#getAtomicValue(int)
     */
    public final XmlAtomicValue getAtomicValue(int index) {
        // Also rebuilds the typed value on each call, so a loop over indexes repeats that work
        // once per atom.
        return getTypedValue().getAtom(index);
    }

    /*
     * @see com.tibco.xml.datamodel.XiValue#getAtomicValueCount()
     */
    public final int getAtomicValueCount() {
        // Counts the atoms of a freshly computed typed value.
        return getTypedValue().size();
    }

    /*
     * @see com.tibco.xml.datamodel.XiValue#setAtomicValue(XmlAtomicValue)
     */
    public final void setAtomicValue(XmlAtomicValue value) {
        // Routes through setTypedValue, so all existing children are replaced by one Text node.
        setTypedValue(value);
    }

    /*
     * @see com.tibco.xml.datamodel.XiValue#setAtomicValues(XmlAtomicValue[])
     */
    public final void setAtomicValues(XmlAtomicValue[] values) {
        // Collects the atoms in array order. An empty array gives a sequence of size 0, which
        // clears all children; a null array throws NullPointerException at values.length.
        AtomSequence vals = new AtomSequence();
        for (int i = 0; i < values.length; i++) {
            vals.append(values[i]);
        }
        this.setTypedValue(vals);
    }
    
    /**
     * Attribute access is left to subclasses; isNilled relies on getAttribute.
     */
    public abstract boolean hasAttributes();

    public abstract XiNode getFirstAttribute();

    public abstract XiNode getAttribute(ExpandedName expandedName);

    public abstract void setAttribute(XiNode xiNode);

    public abstract XiNode setAttributeStringValue(ExpandedName expandedName,
            String baseString);

    public abstract XiNode setAttributeTypedValue(
            ExpandedName expandedName,
            XmlTypedValue typedValue,
            SmAttribute declaration);
    
    public abstract XiNode setAttributeTypedValue(
            ExpandedName expandedName,
            XmlTypedValue typedValue);

    public abstract XiNode removeAttribute(ExpandedName expandedName);

    public abstract boolean hasNamespaces();

    public abstract XiNode getFirstNamespace();

    public abstract XiNode getNamespace(String prefix);

    public abstract void setNamespace(XiNode namespace);

    public abstract XiNode setNamespace(String prefix, String uri);

    public abstract XiNode removeNamespace(String prefix);

    /**
     * Child mutation is left to subclasses; copyChildren calls appendChild on the copy target.
     * doAppendChild, doInsertChild, doRemoveChild and removeChildPrecondition are available to
     * keep the list invariants.
     */
    public abstract XiNode appendChild(XiNode node);

    public abstract XiNode insertBefore(XiNode node, XiNode reference);

    public abstract XiNode removeChild(XiNode node);

    public abstract XiNode removeChild(XiNode node, boolean detach);

    public abstract XiNode copy();

    public abstract void setDeclaration(SmDataComponent declaration);

    public abstract void setType(SmType type);

    public abstract XmlValidity getValidity();

    public abstract void setValidity(XmlValidity validity);

    public abstract void setBaseURI(String uri);

    public abstract Iterator getAttributes();
    
    public abstract Iterator getAttributes(XmlNodeTest nodeTest);

    public abstract Iterator getNamespaces();
    
    public abstract Iterator getNamespaces(XmlNodeTest nodeTest);

    public abstract void serialize(XmlContentHandler handler) throws SAXException;

    /**
     * Also consulted by the Document checks in appendElement and appendText, and on children by
     * removeChildPrecondition and the filtered value getters.
     */
    public abstract XmlNodeKind getNodeKind();

    public abstract ExpandedName getName();

    public abstract String getPrefix();

    public abstract SmDataComponent getDeclaration();

    /**
     * getTypedValue() uses the type when there are no children, to decide whether the empty string
     * is validated.
     */
    public abstract SmType getType();

    public abstract String getAttributeStringValue(ExpandedName name);

    public abstract XmlTypedValue getAttributeTypedValue(ExpandedName name);

    public abstract Enumeration getAttributeNames();

    public abstract void serialize(XmlSequenceHandler handler) throws SAXException;

    public abstract String getBaseURI();

    public abstract boolean getPreserveWhitespace();

    public abstract Iterator getLocalPrefixes();

    public abstract String getSystemId();

    public abstract void content(XmlContentHandler handler) throws SAXException;

    public abstract XmlTreeNode getAttributeTreeNode(ExpandedName attrName);

    public abstract void prefixMappings(XmlContentHandler handler)
            throws SAXException;
}
