/*
 * Represents an XML element node: it holds an expanded name, an optional schema declaration, a
 * type, a validity, and two doubly linked sibling lists, one of attributes and one of namespace
 * declarations. These two lists are kept apart from the child list inherited from ContainerNode.
 * Attribute and namespace setters first unlink any entry with the same name or prefix and then
 * append at the tail, while the value setters update a match in place. Child insertion is checked
 * only when Debug is enabled, a fragment is flattened into its children, and the rest goes to the
 * container's insert helpers. Serialization sends namespaces, then startElement, attributes and
 * children, and calls endElement from a finally block.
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
 * A node representing XML elements.
 */
public final
class Element extends ContainerNode implements Cloneable
{
    /*package*/ ExpandedName name;
    /**
     * Null unless a constructor or factory receives one or setDeclaration is called; it is passed
     * unchanged to startElement and endElement during serialization.
     */
    private SmElement declaration;
    /**
     * Every constructor and setType replace a null type with XSDL.UNTYPED_ANY, so callers of
     * getType never see null coming from those paths.
     */
    private SmType type;
    /**
     * Stays null until setValidity is called; copy shares the same reference rather than a new
     * value.
     */
    private XmlValidity validity;
    /*package*/ Attribute firstAttribute;
    /*package*/ Namespace firstNamespace;

    /**
     * Template for the static createElement methods. Nothing in this class gives it a name,
     * attributes or children, so each clone is created with no name and the untyped-any type.
     */
    static final private Element prototype = new Element();
    
    /**
     * Skips the null-name check the public constructors do, so elements built from the prototype
     * may carry a null name.
     */
    private Element () { super(XmlNodeKind.ELEMENT); type = XSDL.UNTYPED_ANY; }


    /**
     * Create an element with the specified name
     * @param name expanded name of the element
     * @return the element
     */
    public static Element createElement(ExpandedName name) {
        // The catch only wraps the checked exception that clone declares into a runtime exception.
        try {
            Element e = (Element) prototype.clone();
            // Unlike the public constructors, the name is not checked for null here.
            e.name = name;
            return e;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    /**
     * Create an element with the specified name, declaration and type
     * @param name expanded name of the element
     * @param decl smel declaration of the element
     * @param type smel type of the element
     * @return the element
     */
    public static Element createElement(ExpandedName name,
                                        SmElement decl, SmType type) {
        try {
            Element e = (Element) prototype.clone();
            e.name = name;
            e.declaration = decl;
            // Same null-to-untyped-any rule as the constructors and setType.
            if (type != null) {
                e.type = type;
            } else {
                e.type = XSDL.UNTYPED_ANY;
            }
            return e;
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeWrapException(ex);
        }
    }
    
    /**
     * The result has a null name, so getName returns null and copy throws IllegalArgumentException
     * until the package-visible name field is assigned.
     */
    public static Element createElement() {
        try {
            return (Element) prototype.clone();
        } catch (CloneNotSupportedException ex) {
            throw new RuntimeWrapException(ex);
        }
    }


    /**
     * Constructor for Element from Document.
     * @param parent the node to which this will be attached
     * @param name the expanded name of the element
     */
    public Element(XiNode parent, ExpandedName name) {
        // The parent must be a ContainerNode, or the cast throws ClassCastException.
        super((ContainerNode)parent, XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        type = XSDL.UNTYPED_ANY;
    }


    /**
     * Constructor for document-less Elements
     * @param name the expanded name of the element
     */
    public Element(ExpandedName name) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        type = XSDL.UNTYPED_ANY;
    }


    /**
     * Constructor for declared and typed document-less Elements
     * @param name the expanded name of the element
     * @param declaration the declaration for the element
     * @param type the type for the element
     */
    public Element (ExpandedName name, SmElement declaration, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        this.declaration = declaration;
        if (type != null) {
            this.type = type;
        } else {
            this.type = XSDL.UNTYPED_ANY;
        }
    }


    /**
     * Constructor for typed document-less Elements
     * @param name the expanded name of the element
     * @param type the type for the element
     */
    public Element (ExpandedName name, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        this.declaration = null;
        if (type != null) {
            this.type = type;
        } else {
            this.type = XSDL.UNTYPED_ANY;
        }
    }


    /**
     * Constructor for document-less Elements with untyped atomic values
     * @param name the expanded name of the element
     * @param value contents of this element as a string
     */
    public Element (ExpandedName name, String value) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        this.declaration = null;
        this.type = XSDL.UNTYPED_ANY;
        // The string becomes text content through the inherited appendText after the name and type
        // are set.
        appendText(value);
    }

    /**
     * Constructor for document-less Elements with typed values specified by strings
     * @param name the expanded name of the element
     * @param value contents of this element as a String
     * @param type the type for the element
     */
    public Element (ExpandedName name, String value, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        this.declaration = null;
        if (type != null) {
            this.type = type;
        } else {
            this.type = XSDL.UNTYPED_ANY;
        }
        // Content is added after the type is chosen, so the text is held by an element that
        // already has its final type.
        appendText(value);
    }


    /**
     * Constructor for document-less Elements with typed atomic values
     * @param name the expanded name of the element
     * @param value the XmlTypedValue for the content of this element
     */
    public Element (ExpandedName name, XmlTypedValue value) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        this.declaration = null;
        this.type = XSDL.UNTYPED_ANY;
        // The typed value is appended as content, while the element's own type stays untyped-any.
        appendText(value);
    }


    /**
     * Constructor for document-less Elements with typed values
     * @param name the expanded name of the element
     * @param value contents of this element as an XmlTypedValue
     * @param type the type for the element
     */
    public Element (ExpandedName name, XmlTypedValue value, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) { throw new IllegalArgumentException("An element name may not be null"); }
        this.name = name;
        this.declaration = null;
        if (type != null) {
            this.type = type;
        } else {
            this.type = XSDL.UNTYPED_ANY;
        }
        appendText(value);
    }

    public XmlNodeKind getNodeKind() {
        return XmlNodeKind.ELEMENT;
    }

    public ExpandedName getName() {
        return name;
    }

    /**
     * The element's own base attribute wins. Otherwise the parent's answer is returned as is and
     * is not resolved against anything. Example: a parent whose base attribute is "a/" and a child
     * with no base attribute gives "a/" for the child. A detached element without the attribute
     * gives null.
     */
    public String getBaseURI() {
        String base = getAttributeStringValue(XMLNamespace.BASE);
        if (base != null) {return base;}
        return getParentNode() != null ? getParentNode().getBaseURI() : null;
    }
    
    /**
     * Only the exact value "preserve" yields true. Any other value, such as "default", yields
     * false without asking the parent. With no attribute the parent decides, and an element with
     * no parent gives false.
     */
    public boolean getPreserveWhitespace() {
        String spaceValue = getAttributeStringValue(XMLNamespace.SPACE);
        if (spaceValue != null) {
            return spaceValue.equals("preserve");
        }
        XiNode pn = getParentNode();
        return pn != null && pn.getPreserveWhitespace();
    }

    
    /**
     * Elements keep no system id of their own, so a detached element always reports null.
     */
    public String getSystemId() {
        XiNode pn = getParentNode();
        if (pn != null) {
            return pn.getSystemId();            
        }
        return null;
    }
    
    /**
     * Four cases: if the attribute exists and uri is non-null, its typed value is replaced in
     * place; if it exists and uri is null, it is removed; if it is absent and uri is non-null, a
     * new attribute is appended last; if it is absent and uri is null, nothing happens. A
     * malformed URI surfaces as RuntimeWrapException.
     */
    public void setBaseURI(String uri) {
        XiNode namedItem = getAttribute(XMLNamespace.BASE);
        if (namedItem != null) {
            if (uri != null) {
                try {
                    namedItem.setTypedValue(new XsAnyURI(uri));
                } catch (MalformedURLException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }
            } else { // uri == null
                removeAttribute(XMLNamespace.BASE);
            }
        } else { // namedItem == null
            if (uri != null) {
                Attribute newAttr;
                try {
                    newAttr = new Attribute(XMLNamespace.BASE, new XsAnyURI(uri));
                } catch (MalformedURLException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }
                setAttribute(newAttr);
            } // else uri == null do nothing
        }
    }
    
    /**
     * Resolves the prefix bound to the element's own namespace URI through
     * getPrefixForNamespaceURI and maps a missing binding to null instead of an exception.
     */
    public String getPrefix(){
        try {
            return getPrefixForNamespaceURI(name.getNamespaceURI());
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            return null;
        }
    }

    public boolean hasAttributes() {
        if (firstAttribute != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both enumeration and iterator variants build a walker only when at least one attribute
     * exists, otherwise they hand back the shared empty instance.
     */
    public Enumeration getAttributeNames() {
        if (firstAttribute != null){
            return new AttributeEnumeration(firstAttribute);
        }  else {
            return EnumerationSupport.EMPTY;
        }
    }

    public Iterator getAttributes() {
        if (firstAttribute != null){
            return XiAttributeAxis.getInstance().iterator(this);
        }  else {
             return Iterators.EMPTY;
        }
    }

    public Iterator getAttributes(XmlNodeTest test){
        if (firstAttribute != null){
            return XiAttributeAxis.getInstance().iterator(this, test);
        }  else {
            return Iterators.EMPTY;
        }
    }

    /**
     * Linear scan from the head comparing names with equals; the first match wins. It behaves the
     * same as getAttribute and differs only in its declared return type.
     */
    public XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        for (Attribute attr = firstAttribute; attr != null; attr = (Attribute)attr.m_nextSibling) {
            if (attr.name.equals(name)){
                return attr;
            }
        }
        return null;
    }


    public XiNode getAttribute(ExpandedName name){
        for (Attribute attr = firstAttribute; attr != null; attr = (Attribute)attr.m_nextSibling) {
            if (attr.name.equals(name)){
                return attr;
            }
        }
        return null;
    }

    /**
     * Returns null for a missing attribute, while getAttributeTypedValue returns
     * AtomSequence.EMPTY in that case.
     */
    public String getAttributeStringValue(ExpandedName name){
        for (Attribute attr = firstAttribute; attr != null; attr = (Attribute)attr.m_nextSibling) {
            if (attr.name.equals(name)){
                return attr.getStringValue();
            }
        }
        return null;
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName name){
        for (Attribute attr = firstAttribute; attr != null; attr = (Attribute)attr.m_nextSibling) {
            if (attr.name.equals(name)){
                // Returns the attribute's stored value field itself, not a copy.
                return attr.value;
            }
        }
        return AtomSequence.EMPTY;
    }
    
    /**
     * @see com.tibco.xml.datamodel.XiNode#getAttributeValue(ExpandedName)
     */
    public String getAttributeValue(ExpandedName attrName) {
        return getAttributeStringValue (attrName);
    }

    /**
     * The argument must be an Attribute or the cast fails. A same-named attribute is unlinked and
     * the new one goes to the tail, so replacing moves the name to the end. Example: with
     * attributes a, b, c, setAttribute of a new b gives a, c, b.
     */
    public void setAttribute(XiNode newChild){
        Attribute attr = (Attribute) newChild;
        ExpandedName name = attr.name;
        // This check only runs in debug mode. It rejects a node whose neighbour still links back
        // to it, which means the node is still in another list.
        if (Debug.enabled) {
            if (attr.m_prevSibling != null && attr == attr.m_prevSibling.m_nextSibling) {
                throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
            }
            if (attr.m_nextSibling != null && attr == attr.m_nextSibling.m_prevSibling) {
                throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
            }
        }
        if (getAttribute(name) != null) {
            removeAttribute(name);
        }
        appendAttribute(attr);
    }

    /**
     * Unlike setAttribute, an existing attribute is updated in place and keeps its position; only
     * an absent name is appended at the tail. Either way the live attribute node is returned.
     */
    public XiNode setAttributeStringValue(ExpandedName name, String value){
        Attribute attr = (Attribute) getAttribute(name);
        if (attr != null) {
            attr.setStringValue(value);
            return attr;
        } else {
            Attribute newAttr = new Attribute(name, value);
            appendAttribute(newAttr);
            return newAttr;

        }
    }

    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value){
        Attribute attr = (Attribute) getAttribute(name);
        if (attr != null) {
            attr.setTypedValue(value);
            return attr;
        } else {
            Attribute newAttr = new Attribute(name, value);
            appendAttribute(newAttr);
            return newAttr;
        }
    }
 
    /**
     * On update the declaration is also replaced, including by null, so an existing attribute
     * never keeps its old declaration.
     */
    public XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) {
        Attribute attr = (Attribute) getAttribute(name);
        if (attr != null) {
            attr.setTypedValue(value);
            attr.setDeclaration(attrDecl);
            return attr;
        } else {
            Attribute newAttr = new Attribute(name, value, attrDecl);
            appendAttribute(newAttr);
            return newAttr;
        }
    }

    /**
     * Walks to the tail on each call, so building n attributes takes quadratic time. The new
     * node's parent and links are overwritten, so any stale pointers it carried are discarded.
     */
    private void appendAttribute(Attribute newChild){
        Attribute curr;
        if (firstAttribute != null) {
            // set curr to last of sibling list
            for (curr = firstAttribute; curr.m_nextSibling != null; curr = (Attribute)curr.m_nextSibling) {
                ;
            }
            curr.m_nextSibling = newChild;
            newChild.m_parent = this;
            newChild.m_prevSibling = curr;
            newChild.m_nextSibling = null;
        } else {
            firstAttribute = newChild;
            newChild.m_parent = this;
            newChild.m_prevSibling = null;
            newChild.m_nextSibling = null;
        }
    }


    /**
     * Unlinks the first attribute whose name equals the argument. The head is advanced when the
     * match is first, and the neighbours are joined around it. The removed node is returned, or
     * null when nothing matched.
     */
    public XiNode removeAttribute(ExpandedName name){
        for (Attribute curr = firstAttribute; curr != null; curr = (Attribute)curr.m_nextSibling) {
            if (curr.name.equals(name)) {
                if (curr == firstAttribute) {
                    firstAttribute = (Attribute)curr.m_nextSibling;
                }
                if (curr.m_prevSibling != null) {
                    curr.m_prevSibling.m_nextSibling = curr.m_nextSibling;
                }
                if (curr.m_nextSibling != null) {
                    curr.m_nextSibling.m_prevSibling = curr.m_prevSibling;
                }
                return curr;
            }
        }
        return null;
    }

    public XiNode getFirstAttribute(){
        return firstAttribute;
    }


    // Namespace handling


    public boolean hasNamespaces() {
        if (firstNamespace != null) {
            return true;
        } else {
            return false;
        }
    }

    public XiNode getFirstNamespace() {
        return firstNamespace;
    }


    public Iterator/*<XiNode>*/ getNamespaces() {
        if (firstNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this);
        }
        return Iterators.EMPTY;
    }

    public Iterator/*<XiNode>*/ getNamespaces(XmlNodeTest test) {
        if (firstNamespace != null) {
            return XiNamespaceAxis.getInstance().iterator(this, test);
        }
        return Iterators.EMPTY;
    }


    /**
     * Compares with the stored prefix's equals, so a null argument never matches. The result is
     * the first namespace with that prefix or null.
     */
    public XiNode getNamespace(String prefix) {
        if (firstNamespace != null) {
            for (Namespace curr = firstNamespace; curr != null; curr = (Namespace)curr.m_nextSibling) {
                if (curr.getPrefix().equals(prefix)) {
                    return curr;
                }
            }
            return null;
        } else {
            return null;
        }

    }


    /**
     * Mirrors setAttribute but keys on prefix and compares with equals rather than identity in the
     * debug check. A namespace replacing an existing prefix moves to the end of the list.
     */
    public void setNamespace(XiNode newChild) {
        Namespace ns = (Namespace)newChild;
        if (Debug.enabled) {
            if (ns.m_prevSibling != null && newChild.equals(ns.m_prevSibling.m_nextSibling)) {
                throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
            }
            if (ns.m_nextSibling != null && newChild.equals(ns.m_nextSibling.m_prevSibling)) {
                throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
            }
        }
        String nsName = newChild.getPrefix();
        if (getNamespace(nsName) != null) {
            removeNamespace(nsName);
        }
        appendNamespace(ns);
    }


    /**
     * An existing prefix has its URI string changed in place and keeps its position; a new prefix
     * gets a fresh Namespace at the tail.
     */
    public XiNode setNamespace(String name, String value){
        XiNode ns = getNamespace(name);
        if (ns != null) {
            ns.setStringValue(value);
            return ns;
        } else {
            Namespace newNs = new Namespace(name, value);
            appendNamespace(newNs);
            return newNs;

        }
    }


    private void appendNamespace(Namespace newChild){
        XiDefaultNode curr;
        if (firstNamespace != null) {
            // set curr to last of sibling list
            for (curr = firstNamespace; curr.getNextSibling() != null; curr = curr.m_nextSibling) {
                ;
            }
            curr.m_nextSibling = newChild;
            newChild.m_parent = this;
            newChild.m_prevSibling = curr;
            newChild.m_nextSibling = null;
        } else {
            firstNamespace = newChild;
            newChild.m_parent = this;
            newChild.m_prevSibling = null;
            newChild.m_nextSibling = null;
        }
    }

    /**
     * Same unlinking steps as removeAttribute, keyed on prefix; returns null for an empty list or
     * no match.
     */
    public XiNode removeNamespace(String prefix) {
        if (firstNamespace != null) {
            for (Namespace curr = firstNamespace; curr != null; curr = (Namespace)curr.m_nextSibling) {
                if (curr.getPrefix().equals(prefix)) {
                    if (curr == firstNamespace) {
                        firstNamespace = (Namespace)curr.m_nextSibling;
                    }
                    if (curr.m_prevSibling != null) {
                        curr.m_prevSibling.m_nextSibling = curr.m_nextSibling;
                    }
                    if (curr.m_nextSibling != null) {
                        curr.m_nextSibling.m_prevSibling = curr.m_prevSibling;
                    }
                    return curr;
                }
            }
            return null;
        } else {
            return null;
        }
    }


    /**
     * Collects prefixes in list order, dropping repeats by a List.contains scan. Example: prefixes
     * p, q, p give an iterator over p, q.
     */
    public Iterator/*<String>*/ getLocalPrefixes() {
        if (firstNamespace != null) {
            List thePrefixes = new ArrayList();
            for (XiDefaultNode curr = firstNamespace; curr != null; curr = curr.m_nextSibling) {
                String prefix = curr.getPrefix();
                if (!thePrefixes.contains(prefix)) {
                    thePrefixes.add(prefix);
                }
            }
            return thePrefixes.iterator();
        } else {
            return Iterators.EMPTY;
        }
    }


    /**
     * Replays the namespace declarations to the handler in list order, without emitting the
     * element itself.
     */
    public void prefixMappings(XmlContentHandler ch) throws SAXException {
        for (Namespace curr = firstNamespace; curr != null; curr = (Namespace)curr.m_nextSibling) {
            curr.content(ch);
        }
    }


    // Child handling

    public XiNode appendChild(XiNode newChild) {
        // The cast requires an XiDefaultNode, since linking works on its package-level sibling
        // fields.
        XiDefaultNode n = (XiDefaultNode) newChild;
        if (Debug.enabled) {
            compareAcrossParents(n, null);
        }

        // A fragment is never linked itself. Its children and namespaces are moved in, and the
        // last moved node is returned instead of the fragment.
        if (newChild.getNodeKind() == XmlNodeKind.FRAGMENT) {
            return moveFragmentChildren(newChild, null);
        } else {
            doAppendChild(n);

            // return node to the caller
            return newChild;
        }
    }

    /**
     * Both nodes must be XiDefaultNode instances for the debug check and the insert helper. When
     * refChild is null, moveFragmentChildren passes that null on to insertBefore for each child.
     */
    public XiNode insertBefore(XiNode newChild, XiNode refChild) {
        if (Debug.enabled) {
            compareAcrossParents((XiDefaultNode)newChild, (XiDefaultNode)refChild);
        }

        if (newChild.getNodeKind() == XmlNodeKind.FRAGMENT) {
            return moveFragmentChildren(newChild, refChild);
        } else {
            doInsertChild((XiDefaultNode) newChild, (XiDefaultNode)refChild);

            // return node to the caller
            return newChild;
        }
    }

    /**
     * Throws for attribute, document or namespace children, for a refChild whose parent is another
     * node, and for a child still linked to siblings. It does not reject fragment nodes.
     */
    private void compareAcrossParents(XiDefaultNode newChild, XiDefaultNode refChild) {
        // check for incorrect node types
        XmlNodeKind newKind = newChild.getNodeKind();
        if (newKind == XmlNodeKind.ATTRIBUTE || // attributes cannot be appendChild's immediate children
                newKind == XmlNodeKind.DOCUMENT || // documents cannot be an element's children
                newKind == XmlNodeKind.NAMESPACE // namespaces cannot be appendChild's children
        ) {
            throw new IllegalArgumentException("Invalid node type (" + newKind + ") for element's child");
        }
        // check if we are inserting before a node contained under a different part of the tree than the newChild.
        if (refChild != null && refChild.m_parent != this) {
            throw new IllegalArgumentException("Insert-before node is not a child of this element");
        }

        if (newChild.m_prevSibling != null && newChild.equals(newChild.m_prevSibling.m_nextSibling)) {
            throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
        }
        if (newChild.m_nextSibling != null && newChild.equals(newChild.m_nextSibling.m_prevSibling)) {
            throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
        }

        // Climbs parents only while the current node is an element. A non-element ancestor such as
        // a document or fragment is compared but not climbed past. Example: inserting this
        // element's grandparent element under it throws at the second step.
        for (XiDefaultNode curr = this; curr != null; curr = curr.getNodeKind() == XmlNodeKind.ELEMENT ? curr.m_parent : null) {
            if (curr == newChild) {
                throw new IllegalArgumentException("Cycle creation detected");
            }
        }
    }

    /**
     * The next sibling is saved before each removal because removeChild changes the links. Each
     * child goes through insertBefore one at a time, so the debug checks run per child and the
     * children keep their order.
     */
    private XiNode moveFragmentChildren(XiNode newChild, XiNode refChild) {
        XiNode curr = newChild.getFirstChild();
        while (curr != null) {
            XiNode next = curr.getNextSibling();
            newChild.removeChild(curr);
            insertBefore(curr, refChild);
            curr = next;
        }

        // The fragment's namespaces are removed one by one. Each is added to this element only if
        // this element does not already resolve that URI to the same prefix, or resolves it to no
        // prefix at all.
        curr = newChild.getFirstNamespace();
        while (curr != null) {
            XiNode next = curr.getNextSibling();
            newChild.removeNamespace(curr.getPrefix());
            try {
                if (!getPrefixForNamespaceURI(curr.getStringValue()).equals(curr.getPrefix())) {
                    setNamespace(curr);
                }
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                setNamespace(curr);
            }
            curr = next;
        }

        // Returns the node just before refChild, which is the last moved child, or the last child
        // when appending. Example: appending a fragment holding x, y to an element with child a
        // gives a, x, y and returns y. An empty fragment returns whatever node is at that
        // position.
        if (refChild != null) {
            return refChild.getPreviousSibling();
        } else {
            return getLastChild();
        }
    }

    /**
     * The one-argument form always passes true for decrementLineNumCounter.
     */
    public XiNode removeChild(XiNode n){
        return removeChild(n, true);
    }
    
    
    public XiNode removeChild(XiNode n, boolean decrementLineNumCounter){
        if (Debug.enabled) {
            removeChildPrecondition(n);
        }

        doRemoveChild((XiDefaultNode)n, decrementLineNumCounter);
        return n;
    }


    /**
     * Built through the public constructor, so the copy has no parent and a null name makes it
     * throw IllegalArgumentException. Namespaces and attributes are copied via setNamespace and
     * setAttribute in list order, so their order is kept; the children are then copied by
     * copyChildren.
     */
    public XiNode copy() {
        Element copy = new Element(name, declaration, type);
        copy.m_lineNumber = m_lineNumber;
        copy.m_columnNumber = m_columnNumber;
        copy.validity = validity;

        for (XiDefaultNode n = firstNamespace; n != null; n = n.m_nextSibling) {
            copy.setNamespace(n.copy());
        }
        for (XiDefaultNode n = firstAttribute; n != null; n = n.m_nextSibling) {
            copy.setAttribute(n.copy());
        }

        copyChildren(copy);
        return copy;
    }

    /**
     * Namespaces are sent before startElement so the handler knows the prefix mappings before the
     * element opens. endElement runs in a finally block, so it is still sent when an attribute or
     * child throws, and the exception still propagates.
     */
    public void serialize(XmlSequenceHandler seqHandler) throws SAXException{
        XmlContentHandler contentHandler = seqHandler;
        for (Namespace n = firstNamespace; n != null; n = (Namespace)n.m_nextSibling) {
            n.content(contentHandler);
        }
        contentHandler.startElement(name, declaration, type);
        try{
            for (Attribute n = firstAttribute; n != null; n = (Attribute)n.m_nextSibling) {
                n.content(contentHandler);
            }
            for (XiDefaultNode n = m_head; n != null; n = n.m_nextSibling) {
                n.content(contentHandler);
            }
        } finally {
            contentHandler.endElement(name, declaration, type);
        }
     }

    /**
     * Same event order as serialize above. The XmlSequenceHandler version only differs in its
     * parameter type, since that handler is assigned to an XmlContentHandler.
     */
    public void content(XmlContentHandler seqHandler) throws SAXException{
        for (Namespace n = firstNamespace; n != null; n = (Namespace)n.m_nextSibling) {
            n.content(seqHandler);
        }
        seqHandler.startElement(name, declaration, type);
        try{
            for (Attribute n = firstAttribute; n != null; n = (Attribute)n.m_nextSibling) {
                n.content(seqHandler);
            }
            for (XiDefaultNode n = m_head; n != null; n = n.m_nextSibling) {
                n.content(seqHandler);
            }
        } finally {
            seqHandler.endElement(name, declaration, type);
        }
    }

    public void serialize(XmlContentHandler seqHandler) throws SAXException{
        this.content(seqHandler);
    }

    // Property readers/writers
    public SmDataComponent getDeclaration() {  return declaration; }
    /**
     * Accepts null, but any non-null component that is not an SmElement throws ClassCastException.
     */
    public void setDeclaration(SmDataComponent declaration) {  this.declaration = (SmElement) declaration; }

    public SmType getType() {  return type; }
    public void setType(SmType type) {
        if (type != null) {
            this.type =type;
        } else {
            this.type = XSDL.UNTYPED_ANY;
        }
    }

    public XmlValidity getValidity() {  return validity; }
    public void setValidity(XmlValidity validity) {  this.validity = validity; }




}
