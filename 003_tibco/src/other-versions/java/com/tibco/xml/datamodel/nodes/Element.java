/*
 * Represents an XML element node with a name, an optional schema declaration and type, a validity
 * value, and two doubly linked lists hanging off firstAttribute and firstNamespace, while child
 * nodes come from the parent class (m_head). Attributes are keyed by name and namespaces by
 * prefix: the set methods either update a matching entry in place or remove it and append the new
 * node at the tail, and every list walk is a linear scan. Child insertion unpacks fragments by
 * moving their children and namespace declarations into this element. content and serialize emit
 * namespace declarations, then startElement, then attributes, then children, then endElement. A
 * null type always becomes XSDL.UNTYPED_ANY.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.EnumerationSupport;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.XiAttributeAxis;
import com.tibco.xml.datamodel.navigation.XiNamespaceAxis;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.XMLNamespace;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Implements a element subtree
 */
public final class Element extends AbstractParentNode implements Cloneable {

    /**
     * Package-visible and set directly by the createElement factories, which, unlike the
     * constructors, do not reject a null name.
     */
    ExpandedName        expandedName;

    private SmElement   declaration;

    /**
     * Every constructor, factory and setType maps null to XSDL.UNTYPED_ANY, so getType does not
     * return null.
     */
    private SmType      type;

    private XmlValidity validity;

    /**
     * Head of the attribute list, linked through m_nextSibling and m_prevSibling, with each
     * member's m_parent set to this element by appendAttribute.
     */
    Attribute           firstAttribute;

    /**
     * Head of the namespace declaration list, kept the same way as the attribute list but keyed by
     * prefix.
     */
    Namespace           firstNamespace;

    /**
     * Template that the createElement factories clone; it is private and never modified, so each
     * clone starts with no name, no attributes or namespaces, and type UNTYPED_ANY.
     */
    private static final Element prototype = new Element() ;

    /**
     * Used only to build the prototype, which is why it skips the null-name check.
     */
    private Element() {
        super(XmlNodeKind.ELEMENT) ;
        this.type = XSDL.UNTYPED_ANY ;
    }

    /**
     * Clones the prototype instead of running a constructor, so a null name is accepted here; a
     * CloneNotSupportedException is rethrown unchecked as RuntimeWrapException.
     */
    public static Element createElement(ExpandedName expandedName) {
        try {
            Element e = (Element)prototype.clone() ;
            e.expandedName = expandedName;
            return e ;
        } catch(CloneNotSupportedException ex) {
            throw new RuntimeWrapException(ex) ;
        }
    }

    /**
     * Same as the name-only factory, but also stores the declaration and replaces a null type with
     * UNTYPED_ANY.
     */
    public static Element createElement(ExpandedName expandedName, SmElement comp
            , SmType type) {
        try {
            Element e = (Element)prototype.clone() ;
            e.expandedName = expandedName;
            e.declaration = comp ;
            if(null != type) {
                e.type = type ;
            } else {
                e.type = XSDL.UNTYPED_ANY ;
            }
            return e ;
        } catch(CloneNotSupportedException ex) {
            throw new RuntimeWrapException(ex) ;
        }
    }

    /**
     * Leaves expandedName null, so the caller must assign a name before getName or copy is used.
     */
    public static Element createElement() {
        try {
            return (Element)prototype.clone();
        } catch(CloneNotSupportedException ex) {
            throw new RuntimeWrapException(ex) ;
        }
    }

    /**
     * The parent is cast to AbstractParentNode, so any other XiNode implementation fails with
     * ClassCastException.
     */
    public Element(
        XiNode parent, ExpandedName expandedName) {
        super((AbstractParentNode) parent, XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.type = XSDL.UNTYPED_ANY ;
    }

    public Element(ExpandedName expandedName) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.type = XSDL.UNTYPED_ANY ;
    }

    public Element(ExpandedName expandedName, SmElement comp, SmType type) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.declaration = comp ;
        if(null != type) {
            this.type = type ;
        } else {
            this.type = XSDL.UNTYPED_ANY ;
        }
    }

    public Element(ExpandedName expandedName, SmType type) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.declaration = null ;
        if(null != type) {
            this.type = type ;
        } else {
            this.type = XSDL.UNTYPED_ANY ;
        }
    }

    /**
     * The text is added as child content through the inherited appendText after the name and type
     * are set.
     */
    public Element(ExpandedName expandedName, String text) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.declaration = null ;
        this.type = XSDL.UNTYPED_ANY ;
        appendText(text);
    }

    public Element(ExpandedName expandedName, String text, 
            SmType type) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.declaration = null ;
        if(null != type) {
            this.type = type ;
        } else {
            this.type = XSDL.UNTYPED_ANY ;
        }
        appendText(text);
    }

    /**
     * Same as the text constructor, but the child content is built from a typed value.
     */
    public Element(ExpandedName expandedName, XmlTypedValue tval) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.declaration = null ;
        this.type = XSDL.UNTYPED_ANY ;
        appendText(tval);
    }

    public Element(ExpandedName expandedName, XmlTypedValue tval, 
            SmType type) {
        super(XmlNodeKind.ELEMENT) ;
        if(null == expandedName) {
            throw new IllegalArgumentException("An element name may not be null") ;
        }
        this.expandedName = expandedName;
        this.declaration = null ;
        if(null != type) {
            this.type = type ;
        } else {
            this.type = XSDL.UNTYPED_ANY ;
        }
        appendText(tval);
    }

    public XmlNodeKind getNodeKind() {
        return XmlNodeKind.ELEMENT;
    }

    public ExpandedName getName() {
        return expandedName;
    }

    /**
     * Returns the xml:base string of the nearest element that has one, walking up through
     * getBaseURI of each ancestor. For example, if this element has no xml:base and its parent has
     * xml:base "a/", the result is "a/". A detached element with no xml:base returns null.
     */
    public String getBaseURI() {
        String retVal = getAttributeStringValue(XMLNamespace.BASE);
        if (retVal != null) {
            return retVal;
        }
        XiNode p = getParentNode();
        if (p == null) {
            return null;
        }
        return p.getBaseURI();
    }

    /**
     * Any xml:space value other than "preserve", such as "default", gives false. Without the
     * attribute, the parent's setting is inherited.
     */
    public boolean getPreserveWhitespace() {
        String retVal = getAttributeStringValue(XMLNamespace.SPACE);
        if(retVal != null) {
            return retVal.equals("preserve");
        }
        return getParentNode().getPreserveWhitespace();
    }

    /**
     * Elements carry no system id of their own, so the value comes from the parent chain and is
     * null when detached.
     */
    public String getSystemId() {
        XiNode p = getParentNode();
        if (p != null) {
            return p.getSystemId();
        }
        return null;
    }

    /**
     * With an existing xml:base, a non-null s replaces its typed value and a null s removes the
     * attribute. Without one, a non-null s adds a new attribute and a null s does nothing. A
     * malformed URI surfaces as RuntimeWrapException.
     */
    public void setBaseURI(String s)
    {
        XiNode baseURI = getAttribute(XMLNamespace.BASE) ;
        if (baseURI != null)
        {
	        if (s != null)
	        {
	            try {
	                baseURI.setTypedValue(new XsAnyURI(s)) ;
	            }
	            catch (MalformedURLException mfue)
	            {
	                throw new RuntimeWrapException(mfue.getMessage(), mfue);
	            }
	        }
	        else
	        {
	            removeAttribute(XMLNamespace.BASE) ;
	        }
        }
        else if (s != null)
        {
            Attribute attr = null;
            try
            {
                attr = new Attribute(XMLNamespace.BASE, new XsAnyURI(s));
            }
            catch (MalformedURLException mfue)
            {
                throw new RuntimeWrapException(mfue.getMessage(), mfue);
            }
            setAttribute(attr);
        }
    }

    /**
     * Resolves the prefix currently in scope for this element's namespace URI; null means no
     * declaration in scope maps that URI.
     */
    public String getPrefix() {
        try {
            return getPrefixForNamespaceURI(expandedName.getNamespaceURI()) ;
        } catch(NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            return null ;
        }
    }

    public boolean hasAttributes() {
        if(null != firstAttribute) {
            return true;
        }
        return false ;
    }

    /**
     * Returns the shared empty enumeration when there are no attributes, so callers never get
     * null.
     */
    public Enumeration getAttributeNames() {
        if(null != firstAttribute) {
            return new AttributeNameEnumeration(firstAttribute) ;
        } else {
            return EnumerationSupport.EMPTY ;
        }
    }


    /**
     * Iteration itself goes through the attribute axis; the null check only avoids creating an
     * iterator for an empty list.
     */
    public Iterator getAttributes() {
        if(null != firstAttribute) {
            return XiAttributeAxis.getInstance().iterator(this) ;
        } else {
            return Iterators.EMPTY ;
        }
    }

    public Iterator getAttributes(XmlNodeTest filter) {
        if(null != firstAttribute) {
            return XiAttributeAxis.getInstance().iterator(this,filter) ;
        } else {
            return Iterators.EMPTY ;
        }
    }

    /**
     * Linear scan that returns the first attribute whose name equals the argument, or null.
     */
    public XmlTreeNode getAttributeTreeNode(ExpandedName expandedName) {
        Attribute a = firstAttribute ;
        while(null != a) {
            if(a.name.equals(expandedName)) {
                return a ;
            }
            a = (Attribute)a.m_nextSibling ;
        }
        return null ;
    }

    public XiNode getAttribute(ExpandedName expandedName) {
        Attribute a = firstAttribute ;
        while(null != a) {
            if(a.name.equals(expandedName)) {
                return a ;
            }
            a = (Attribute)a.m_nextSibling ;
        }
        return null ;
    }


    public String getAttributeStringValue(ExpandedName expandedName) {
        Attribute a = firstAttribute ;
        while(null != a) {
            if(a.name.equals(expandedName)) {
                return a.getStringValue() ;
            }
            a = (Attribute)a.m_nextSibling ;
        }
        return null ;
    }

    /**
     * Unlike getAttributeStringValue, a missing attribute yields AtomSequence.EMPTY rather than
     * null.
     */
    public XmlTypedValue getAttributeTypedValue(ExpandedName expandedName) {
        Attribute a = firstAttribute ;
        while(null != a) {
            if(a.name.equals(expandedName)) {
                return a.value ;
            }
            a = (Attribute)a.m_nextSibling ;
        }
        return AtomSequence.EMPTY ;
    }

    public String getAttributeValue(ExpandedName expandedName) {
        return getAttributeStringValue(expandedName) ;
    }

    /**
     * An existing attribute with the same name is removed and the new one is appended at the tail,
     * so order can change: with attributes a, b, c, setting a new b gives a, c, b. Under Debug, a
     * node that a neighbour still links to is rejected. Any XiNode that is not an Attribute fails
     * the cast.
     */
    public void setAttribute(XiNode attr) {
        Attribute a = (Attribute)attr ;
        ExpandedName name = a.name;
        if(Debug.enabled) {
            if(null != a.m_prevSibling) {
                if(a == a.m_prevSibling.m_nextSibling) {
                    throw new IllegalArgumentException(
                        "A node to be added " +
                        "must first be removed from its current parent"
                    ) ;
                }
            }
            if(null != a.m_nextSibling) {
                if(a == a.m_nextSibling.m_prevSibling) {
                    throw new IllegalArgumentException(
                        "A node to be added " +
                        "must first be removed from its current parent"
                    ) ;
                }
            }
        }
        XiNode replace = getAttribute(name) ;
        if(null != replace) {
            removeAttribute(name) ;
        }
        appendAttribute(a) ;
    }

    /**
     * An existing attribute keeps its list position and only its value changes. Otherwise a new
     * attribute is appended; the node is returned in both cases.
     */
    public XiNode setAttributeStringValue(ExpandedName name, String sval) {
        Attribute a = (Attribute)getAttribute(name) ;
        if(null != a) {
            a.setStringValue(sval) ;
        } else {
            a = new Attribute(name, sval) ;
            appendAttribute(a);
        }
        return a;
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue tval) {
        Attribute a = (Attribute)getAttribute(name) ;
        if(null != a) {
            a.setTypedValue(tval) ;
        } else {
            a = new Attribute(name, tval) ;
            appendAttribute(a);
        }
        return a;
    }

    /**
     * Updates both the value and the declaration when the attribute already exists.
     */
    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue tval
            , SmAttribute comp) {
        Attribute a = (Attribute)getAttribute(name) ;
        if(null != a) {
            a.setTypedValue(tval) ;
            a.setDeclaration(comp) ;
        } else {
            a = new Attribute(name, tval, comp) ;
            appendAttribute(a);
        }
        return a;
    }

    /**
     * Walks to the tail each time, so appending n attributes costs O(n squared) steps; the new
     * node takes this element as its parent.
     */
    private void appendAttribute(Attribute a) {
        if(null != firstAttribute) {
            Attribute tmpAtt = firstAttribute ;
            while(null != tmpAtt.m_nextSibling) {
                tmpAtt = (Attribute) tmpAtt.m_nextSibling;
            }
            tmpAtt.m_nextSibling = a;
            a.m_parent = this;
            a.m_prevSibling = tmpAtt ;
            a.m_nextSibling = null ;
        } else {
            firstAttribute = a;
            a.m_parent = this;
            a.m_prevSibling = null ;
            a.m_nextSibling = null ;
        }
    }

    /**
     * Unlinks the first attribute with that name by fixing its neighbours' links and
     * firstAttribute. The removed node's own m_prevSibling, m_nextSibling and m_parent are left as
     * they were. Because no neighbour points back to it any more, it still passes the Debug check
     * in setAttribute. Returns null when no attribute has that name.
     */
    public XiNode removeAttribute(ExpandedName name) {
        Attribute a = firstAttribute ;
        while(null != a) {
            if(a.name.equals(name)) {
                if (a == firstAttribute) {
                    firstAttribute = (Attribute)a.m_nextSibling ;
                }
                if(a.m_prevSibling != null) {
                    a.m_prevSibling.m_nextSibling = a.m_nextSibling ;
                }
                if(a.m_nextSibling != null) {
                    a.m_nextSibling.m_prevSibling = a.m_prevSibling;
                }
                return a ;
            }
            a = (Attribute)a.m_nextSibling ;
        }
        return null ;
    }

    public XiNode getFirstAttribute() {
        return firstAttribute;
    }


    public boolean hasNamespaces() {
        if(null != firstNamespace) {
            return true;
        }
        return false ;
    }

    public XiNode getFirstNamespace() {
        return firstNamespace;
    }

    public Iterator getNamespaces() {
        if(null != firstNamespace) {
            return XiNamespaceAxis.getInstance().iterator(this) ;
        } else {
            return Iterators.EMPTY ;
        }
    }

    public Iterator getNamespaces(XmlNodeTest filter) {
        if(null != firstNamespace) {
            return XiNamespaceAxis.getInstance().iterator(this, filter) ;
        } else {
            return Iterators.EMPTY ;
        }
    }

    /**
     * Linear scan by prefix over the local declarations only; it does not look at ancestors and
     * returns null when the prefix is not declared here.
     */
    public XiNode getNamespace(String prefix) {
        XiNode n ;
        if(null != firstNamespace) {
            n = firstNamespace ;
            while(null != n) {
                if(n.getPrefix().equals(prefix)) {
                    return n ;
                }
                n = ((XiDefaultNode)n).m_nextSibling;
            }
            return null ;
        }
        return null ;
    }

    /**
     * Mirrors setAttribute for namespace declarations: the same prefix is replaced and the new
     * node goes to the tail. The Debug link check compares with equals rather than identity.
     */
    public void setNamespace(XiNode ns) {
        Namespace a = (Namespace)ns ;
        if(Debug.enabled) {
            if(null != a.m_prevSibling) {
                if(ns.equals(a.m_prevSibling.m_nextSibling)) {
                    throw new IllegalArgumentException(
                        "A node to be added " +
                        "must first be removed from its current parent"
                    ) ;
                }
            }
            if(null != a.m_nextSibling) {
                if(ns.equals(a.m_nextSibling.m_prevSibling)) {
                    throw new IllegalArgumentException(
                        "A node to be added " +
                        "must first be removed from its current parent"
                    ) ;
                }
            }
        }
        String prefix = ns.getPrefix() ;
        XiNode replace = getNamespace(prefix) ;
        if(null != replace) {
            removeNamespace(prefix) ;
        }
        appendNamespace(a) ;
    }

    /**
     * Rebinds an existing local prefix in place by setting its string value to the URI; otherwise
     * it appends a new declaration.
     */
    public XiNode setNamespace(String prefix, String uri) {
        XiNode a = getNamespace(prefix) ;
        if(null != a) {
            a.setStringValue(uri) ;
        } else {
            a = new Namespace(prefix, uri) ;
            appendNamespace((Namespace) a);
        }
        return a;
    }

    /**
     * Same tail append as appendAttribute, but for the namespace list.
     */
    private void appendNamespace(Namespace a) {
        if(null != firstNamespace) {
            XiDefaultNode n ;
            n = (XiDefaultNode)firstNamespace ;
            while(null != n.getNextSibling()) {
                n = n.m_nextSibling;
            }
            n.m_nextSibling = a;
            a.m_parent = this;
            a.m_prevSibling = n ;
            a.m_nextSibling = null ;
        } else {
            firstNamespace = a;
            a.m_parent = this;
            a.m_prevSibling = null ;
            a.m_nextSibling = null ;
        }
    }

    /**
     * Unlinks the first declaration with that prefix and leaves the removed node's own links
     * untouched, just as removeAttribute does.
     */
    public XiNode removeNamespace(String prefix) {
        XiDefaultNode n ;
        if(null != firstNamespace) {
            n = (XiDefaultNode)firstNamespace ;
            while(null != n) {
                if(n.getPrefix().equals(prefix)) {
                    if (n == firstNamespace) {
                        firstNamespace = (Namespace)n.m_nextSibling ;
                    }
                    if(n.m_prevSibling != null) {
                        n.m_prevSibling.m_nextSibling = n.m_nextSibling ;
                    }
                    if(n.m_nextSibling != null) {
                        n.m_nextSibling.m_prevSibling = n.m_prevSibling;
                    }
                    return n ;
                }
                n = n.m_nextSibling;
            }
            return null ;
        }
        return null ;
    }

    /**
     * Collects the distinct local prefixes in declaration order; the contains check drops repeats.
     */
    public Iterator getLocalPrefixes() {
        if(null != firstNamespace) {
            String pref ;
            List ret = new ArrayList() ;
            XiDefaultNode ns = (XiDefaultNode)firstNamespace ;
            while(null != ns) {
                pref = ns.getPrefix() ;
                if(!ret.contains(pref)) {
                    ret.add(pref) ;
                }
                ns = ns.m_nextSibling ;
            }
            return ret.iterator() ;
        }
        return Iterators.EMPTY ;
    }

    /**
     * Reports each local declaration to the handler in list order, without starting the element.
     */
    public void prefixMappings(XmlContentHandler handler) throws SAXException {
        Namespace ns ;
        ns = firstNamespace ;
        while(null != ns) {
            ns.content(handler) ;
            ns = (Namespace)ns.m_nextSibling ;
        }
    }

    /**
     * A fragment is never attached itself: its children are moved in and the last one inserted is
     * returned. Any other node is appended and returned. Validation runs only when Debug is
     * enabled.
     */
    public XiNode appendChild(XiNode newChild) {
        XiDefaultNode newChildDN = (XiDefaultNode)newChild ;
        if(Debug.enabled) {
            compareAcrossParents(newChildDN, null);
        }
        if(newChild.getNodeKind() == XmlNodeKind.FRAGMENT) {
            return insertFragment(newChild, null) ;
        } else {
            doAppendChild(newChildDN);
        }
        return newChild;
    }

    /**
     * A fragment's children are inserted before refChild in their original order. Checks that
     * refChild belongs to this element run only under Debug.
     */
    public XiNode insertBefore(XiNode newChild, XiNode refChild) {
        if(Debug.enabled) {
            compareAcrossParents((XiDefaultNode)newChild, (XiDefaultNode)refChild);
        }
        if(newChild.getNodeKind() == XmlNodeKind.FRAGMENT) {
            return insertFragment(newChild, refChild) ;
        } else {
            doInsertChild((XiDefaultNode)newChild, (XiDefaultNode)refChild) ;
        }
        return newChild;
    }

    /**
     * Rejects attribute, document and namespace nodes, a refNode whose parent is not this element,
     * and a node still linked from its old siblings. For the cycle test it walks up from this
     * element through element ancestors only, stopping at the first non-element parent. For
     * example, inserting this element's parent element into it throws.
     */
    private void compareAcrossParents(XiDefaultNode newNode,
        XiDefaultNode refNode) {
        XmlNodeKind pt = newNode.getNodeKind();
        if(pt == XmlNodeKind.ATTRIBUTE ||
            pt == XmlNodeKind.DOCUMENT ||
            pt == XmlNodeKind.NAMESPACE) {
            throw new IllegalArgumentException(
                "Invalid node type (" + pt + ") for element's child");
        }
        if(null != refNode) {
            if(refNode.m_parent != this) {
                throw new IllegalArgumentException(
                "Insert-before node is not a child of this element");
            }
        }

        if(null != newNode.m_prevSibling) {
            if(newNode.equals(newNode.m_prevSibling.m_nextSibling)) {
                throw new IllegalArgumentException(
                    "A node to be added " +
                    "must first be removed from its current parent"
                ) ;
            }
        }
        if(null != newNode.m_nextSibling) {
            if(newNode.equals(newNode.m_nextSibling.m_prevSibling)) {
                throw new IllegalArgumentException(
                    "A node to be added " +
                    "must first be removed from its current parent"
                ) ;
            }
        }
        XiDefaultNode p = this ;
        while(null != p) {
            if(p == newNode) {
                throw new IllegalArgumentException(
                    "Cycle creation detected"
                );
            }
            if(p.getNodeKind() == XmlNodeKind.ELEMENT) {
                p = p.m_parent ;
            } else {
                p = null ;
            }
        }
    }
    /**
     * The next sibling is read before each removal because removal rewires the fragment's list.
     * Each namespace declaration is moved here only when the URI is not in scope or is in scope
     * under a different prefix. For example, a fragment declaring p for a URI this element already
     * binds to p is dropped. The result is the node just before refChild, which is the last
     * inserted child, or the last child when appending; an empty fragment returns whatever already
     * sat there.
     */
    private XiNode insertFragment(XiNode frag, XiNode refChild) {
        XiNode tn ;
        XiNode ch = frag.getFirstChild();
        while (ch != null) {
            tn = ch.getNextSibling() ;
            frag.removeChild(ch) ;
            insertBefore(ch, refChild);
            ch = tn ;
        }
        XiNode ns = frag.getFirstNamespace() ;
        while(null != ns) {
            tn = ns.getNextSibling() ;
            frag.removeNamespace(ns.getPrefix()) ;
            try {
                if(!getPrefixForNamespaceURI(ns.getStringValue()).equals(ns.getPrefix())) {
                    setNamespace(ns) ;
                }
            } catch(NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
                setNamespace(ns) ;
            }
            ns = tn ;
        }
        if(null != refChild) {
            return refChild.getPreviousSibling() ;
        } else {
            return getLastChild() ;
        }
    }

    /**
     * Uses discard = true.
     */
    public XiNode removeChild(XiNode oldChild) {
        return removeChild (oldChild, true);
    }

    /**
     * The precondition check runs only when Debug is enabled; otherwise the node is cast and
     * removed unchecked.
     */
    public XiNode removeChild(XiNode oldChild, boolean discard) {
        if(Debug.enabled) {
            removeChildPrecondition(oldChild) ;
        }
        doRemoveChild((XiDefaultNode)oldChild, discard);
        return oldChild;
    }

    /**
     * Builds the copy through the public constructor, so copying an element that has no name
     * throws IllegalArgumentException. Namespaces and attributes are copied one by one in list
     * order through the set methods, which keep the original order. Validity and position are
     * carried over as they are, and children are copied by the inherited copyChildren.
     */
    public XiNode copy() {
        Element copy = new Element(
            expandedName, declaration, type) ;
        copy.m_lineNumber = m_lineNumber ;
        copy.m_columnNumber = m_columnNumber ;
        copy.validity = validity ;
        XiDefaultNode n ;
        n = firstNamespace ;
        while(null != n) {
            copy.setNamespace(n.copy()) ;
            n = n.m_nextSibling ;
        }
        n = firstAttribute ;
        while(null != n) {
            copy.setAttribute(n.copy()) ;
            n = n.m_nextSibling ;
        }
        copyChildren(copy);
        return copy ;
    }

    /**
     * Namespace declarations are emitted before startElement so the handler knows the prefix
     * mappings when the element starts. The try starts after startElement, so endElement is paired
     * with a successful start even if an attribute or child throws.
     */
    public void serialize(XmlSequenceHandler seqHandler) throws SAXException {
        XmlContentHandler handler = seqHandler;

        XiDefaultNode m;

        if(null != firstNamespace) {
            m = firstNamespace ;
            while(null != m) {
                ((Namespace)m).content(handler) ;
                m = m.m_nextSibling;
            }
        }

        handler.startElement(expandedName, declaration, type);
        try
        {

	        if (null != firstAttribute)
	        {
	            m = firstAttribute ;
	            while(null != m) {
	                ((Attribute)m).content(handler);
	                m = m.m_nextSibling;
	            }
	        }
	        m = m_head ;
	        while (null != m) {
	            m.content(handler);
	            m = m.m_nextSibling ;
	        }
        }
        finally
        {
        	handler.endElement(expandedName, declaration, type);
        }
    }
    
    /**
     * Same event order as serialize(XmlSequenceHandler): namespaces, startElement, attributes,
     * children, then endElement in finally.
     */
    public void content(XmlContentHandler handler)
        throws SAXException {
        
        XiDefaultNode m;
        
        if(null != firstNamespace) {
            m = firstNamespace ;
            while(null != m) {
                ((Namespace)m).content(handler) ;
                m = m.m_nextSibling;
            }
        }

        handler.startElement(expandedName, declaration, type);
        try
        {
            if (null != firstAttribute)
	        {
	            m = firstAttribute ;
	            while(null != m) {
	                ((Attribute)m).content(handler);
	                m = m.m_nextSibling;
	            }
	        }
	        m = m_head ;
	        while (null != m) {
	            m.content(handler);
	            m = m.m_nextSibling ;
	        }
        }
        finally
        {
        	handler.endElement(expandedName, declaration, type);
        }
    }

    /**
     * Delegates directly to content.
     */
    public void serialize(XmlContentHandler handler) throws SAXException {
    	content(handler);
    }

    public SmDataComponent getDeclaration() {
        return declaration;
    }

    // READ/WRITE SCHEMA FIELDS
    public void setDeclaration(SmDataComponent declaration) {
        // Casts to SmElement, so passing any other kind of SmDataComponent raises
        // ClassCastException.
        this.declaration = (SmElement) declaration;
    }

    public SmType getType() {
        return type;
    }

    public void setType(SmType type) {
        if(null != type) {
            this.type = type ;
        } else {
            this.type = XSDL.UNTYPED_ANY ;
        }
    }


    // PSVI
    public XmlValidity getValidity() {
        return validity;
    }

    /**
     * Stored as given and never checked here; copy carries the same value to the new element.
     */
    public void setValidity(XmlValidity validity) {
        this.validity = validity;
    }
}
