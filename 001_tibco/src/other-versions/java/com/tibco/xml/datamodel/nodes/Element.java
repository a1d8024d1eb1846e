/*
 * Represents an XML element node in a linked tree. Its attributes and namespace declarations live
 * in two separate doubly linked lists threaded through each node's sibling links, while child
 * content is handled by inherited parent-node helpers. Attributes and namespaces are found by
 * linear scan, and the set methods update or remove a same-named entry before adding, so each name
 * or prefix appears once through these paths. Child insertion checks node kinds, detachment and
 * cycles when debugging is on, and splices fragments in by moving their children and namespaces.
 * Content reporting emits namespace declarations, then the start event, attributes, children and
 * finally the end event.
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

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * XML DOM element node.
 */
public final class Element extends XiParentNode implements Cloneable
{

    /**
     * Template that the createElement factories clone instead of running a constructor; it has no
     * name, declaration, attributes or children, and its type is the untyped default, so each
     * clone starts from that state.
     */
    private static final Element prototype = new Element(); //prototype for cloning
    
    /**
     * Package-visible; left null by the private constructor and by the no-argument factory.
     */
    ExpandedName name;
    
    /**
     * May be null, as the value-only constructors and the name-only factory leave it unset.
     */
    private SmElement declaration;
    /**
     * Every constructor, factory and setType substitutes the untyped default for null, so this
     * field is never null.
     */
    private SmType type;   // type, default to untyped
	
	/**
	 * No constructor sets it, so it is null until setValidity is called; copy carries it over
	 * directly.
	 */
	private XmlValidity validity;

    //attribute list
    Attribute firstAttribute;

    //namespace list
    Namespace firstNamespace;

	/**
	 * Clones the prototype and sets only the name, so unlike the public constructors no null check
	 * is made on name; a clone failure is rethrown wrapped in an unchecked RuntimeWrapException.
	 */
	public static Element createElement(ExpandedName name){
		try {
			Element e = (Element)prototype.clone();
			e.name = name;
			return e;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeWrapException(ex);
		}
	}

	/**
	 * Builds the same state as the name, declaration and type constructor, but from a clone; a
	 * null type falls back to the untyped default.
	 */
	public static Element createElement(ExpandedName name, SmElement declaration, SmType type){
		try {
			Element e = (Element)prototype.clone();
			e.name = name;
			e.declaration = declaration;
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
	 * Returns a clone of the prototype whose name is still null.
	 */
	public static Element createElement(){
		try {
			return (Element)prototype.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeWrapException(ex);
		}
	}
	
	//-------------------------------------
	
	public XmlNodeKind getNodeKind(){
		return XmlNodeKind.ELEMENT;
	}

    public ExpandedName getName(){
        return name;
    }
    
    
    /**
     * Looks for an xml:base attribute here first, otherwise asks the parent, so the nearest
     * ancestor's value wins. For example, with no xml:base here and xml:base="docs/" on the
     * parent, the result is "docs/" as written. Returns null when no element up the chain has one
     * and the parent chain ends.
     */
    public String getBaseURI(){
        String ret = getAttributeStringValue(XMLNamespace.BASE);
        
        //NB. this does NOT turn relative URI's into absolute URI's.
        // it lets the caller of getBaseURI() deal with doing that
        if(ret != null){
            return ret;
        }else{
            return getParentNode() != null ? getParentNode().getBaseURI() : null;
        }        
    }    
    
    /**
     * Return the preserve whitespace value of the document.
     * If attribute xml:space is set on this element, return whether it is "preserve".
     * Otherwise, delegate the decision to the parent node.
     */
    public boolean getPreserveWhitespace(){
        String ret = getAttributeStringValue(XMLNamespace.SPACE);
        if(ret != null){
            // Exact, case-sensitive comparison: any other value, including "default", yields false
            // without consulting the parent.
            return ret.equals("preserve");
        }else{
            //delegate decision to parent node - probably document
            return getParentNode().getPreserveWhitespace();
        } 
    }
    

    /**
     * The element holds no location of its own here; the system id comes from the parent and is
     * null for a detached element.
     */
    public String getSystemId(){
        Locator parent = getParentNode();
        return parent != null ? parent.getSystemId() : null;
    }
    
    /**
     * Four cases: an existing xml:base gets the new URI as an anyURI typed value, or is removed
     * when baseURI is null. With no existing attribute, a non-null URI adds one and a null URI
     * does nothing. A URI that XsAnyURI rejects surfaces as an unchecked RuntimeWrapException.
     */
    public void setBaseURI(String baseURI) {
        XiNode currentBaseAtt = getAttribute(XMLNamespace.BASE);
        if (currentBaseAtt != null) {
            if (baseURI != null) {
                try {
                    currentBaseAtt.setTypedValue(new XsAnyURI(baseURI));
                } catch (MalformedURLException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }
            } else {
                removeAttribute(XMLNamespace.BASE);
            }

        } else if (baseURI != null) {
            try {
                setAttribute(new Attribute(XMLNamespace.BASE, new XsAnyURI(baseURI)));
            } catch (MalformedURLException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
        }
    }    

	/**
	 * Return the prefix of the element.
	 */
	public String getPrefix() {
		try {
			// Asks the in-scope namespace lookup which prefix is bound to this element's namespace
			// URI; an unbound URI yields null rather than an exception.
			return getPrefixForNamespaceURI(this.name.getNamespaceURI());
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
			return null;
		}
	}

    public boolean hasAttributes(){
        return this.firstAttribute != null;
    }

    /**
     * Enumerates names starting from the first attribute; the shared empty enumeration is returned
     * when there are none.
     */
    public Enumeration getAttributeNames(){
        if (this.firstAttribute != null) {
            return new XiNodeNameEnum(this.firstAttribute);
        }
		return EnumerationSupport.EMPTY;
    }

	/**
	 * Delegates to the attribute axis, short-circuiting to the shared empty iterator when the list
	 * is empty.
	 */
	public Iterator getAttributes(){
		if(this.firstAttribute != null){
			return XiAttributeAxis.getInstance().iterator(this);
		}else{
			return Iterators.EMPTY;
		}
	}

	public Iterator getAttributes(XmlNodeTest test){
		if(this.firstAttribute != null){
			return XiAttributeAxis.getInstance().iterator(this, test);
		}else{
			return Iterators.EMPTY;
		}
	}

	/**
	 * Linear scan from the head along the sibling links; the first attribute with an equal
	 * expanded name wins, and null is returned if none matches.
	 */
	public XmlTreeNode getAttributeTreeNode(ExpandedName name2) {
		for(Attribute t = this.firstAttribute ; t != null ; t = (Attribute) t.m_nextSibling){
			if(t.getName().equals(name2)){
				return t;
			}
		}
		return null;
	}
	
	public XiNode getAttribute(final ExpandedName name2) {
		for(Attribute t = this.firstAttribute ; t != null ; t = (Attribute) t.m_nextSibling){
			if(t.getName().equals(name2)){
				return t;
			}
		}
		return null;
	}

    /**
     * Same scan, returning the string value, or null when absent, so callers such as getBaseURI
     * can fall back to the parent.
     */
    public String getAttributeStringValue(final ExpandedName name2){
		for(Attribute t = this.firstAttribute ; t != null ; t = (Attribute) t.m_nextSibling){
			if(t.getName().equals(name2)){
				return t.getStringValue();
			}
		}
        return null;
    }
    
    /**
     * Unlike the string variant, a missing attribute yields the empty atom sequence rather than
     * null.
     */
    public XmlTypedValue getAttributeTypedValue(final ExpandedName name2){
    	for(Attribute t = this.firstAttribute ; t != null ; t = (Attribute) t.m_nextSibling){
			if(t.getName().equals(name2)){
				return t.getTypedValue();
			}
		}
    	return AtomSequence.EMPTY;
    }

    /**
     * Get the String value of an attribute, specified by its name.
     *
     * This method is same as getAttributeStringValue.
     *
     * @param name the expandedName of the attribute
     * @return the string value of the attribute; null if not found
     */
    public String getAttributeValue(final ExpandedName name) {
        return getAttributeStringValue(name);
    }
    
    /**
     * Takes the given node, which must be an Attribute or the cast fails. A same-named attribute
     * is removed first and the new one appended, so replacing moves that name to the end: with a,
     * b, c present, setting a new a leaves b, c, a.
     */
    public void setAttribute(XiNode attribute){
        Attribute prevAttribute = (Attribute) attribute;
        ExpandedName name = prevAttribute.getName();
        
		if(Debug.enabled){
			// The debug check treats a node as still attached when a neighbour links back to it. A
			// node whose neighbours no longer point at it, such as one unlinked by
			// removeAttribute, passes even if its own sibling fields are stale.
			if(prevAttribute.getPreviousSibling() != null){
				if(prevAttribute == prevAttribute.getPreviousSibling().getNextSibling()){ // faster than equals
					throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
				}
			}
			if(prevAttribute.getNextSibling() != null){
				if(prevAttribute == prevAttribute.getNextSibling().getPreviousSibling()){ // faster than equals
					throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
				}
			}
		}
        // remove any previous attribute with the same name
        // as the attribute to be added
        if (getAttribute(name) != null) {
            removeAttribute(name);
        }
        appendAttribute(prevAttribute);
    }

	/**
	 * Updates an existing attribute's string value in place, keeping its position. Only when no
	 * attribute has the name is one created and appended. Returns the attribute that now holds the
	 * value.
	 */
	public XiNode setAttributeStringValue(final ExpandedName name2, final String value){
		XiNode t = getAttribute(name2);
		if (t != null) {
			((Attribute)t).setStringValue(value);
			return t;
		}

		Attribute a = new Attribute(name2, value);
		// append the attribute to end of list
		appendAttribute(a);
		
		return a;
	}

	/**
	 * Typed counterpart of setAttributeStringValue, with the same keep-position-or-append
	 * behaviour.
	 */
	public XiNode setAttributeTypedValue(final ExpandedName name2, final XmlTypedValue value) {
		XiNode t = getAttribute(name2);
		if (t != null) {
			((Attribute)t).setTypedValue(value);
			return t;
		}

		Attribute a = new Attribute(name2, value);
		// append the attribute to end of list
		appendAttribute(a);
		
		return a;
	}
	/**
	 * Append a new attribute to the end of list. 
	 */
	private void appendAttribute(Attribute a) {
		// Walks to the tail on every call, so appending n attributes costs quadratic time. The new
		// node's parent and sibling links are overwritten outright, which is why callers must pass
		// a detached node.
		if (firstAttribute != null) {
			XiDefaultNode current = firstAttribute;
			while (current.m_nextSibling != null) {
				current = (Attribute) current.m_nextSibling;
			}
			current.m_nextSibling = a;
			a.m_parent = this;
			a.m_prevSibling = current;
			a.m_nextSibling = null;
		}
		else {
			firstAttribute = a;
			a.m_parent = this;
			a.m_prevSibling = null;
			a.m_nextSibling = null;
		}
	}
	/**
	 * When the attribute already exists, both its value and its declaration are replaced in place;
	 * otherwise a new attribute carrying the declaration is appended.
	 */
	public XiNode setAttributeTypedValue( ExpandedName attributeName,
										  XmlTypedValue value,
										  SmAttribute _declaration)
	{
		XiNode t = getAttribute(attributeName);
		Attribute a;

		if(t != null){
			a = (Attribute)t;
			a.setTypedValue(value);
			a.setDeclaration(_declaration);
		} else{
			a = new Attribute(attributeName, value, _declaration);
			appendAttribute(a);
		}

		return a;
	}


    /**
     * Unlinks the first attribute with the given name by patching the head and its neighbours, and
     * returns it. Its own parent and sibling fields are left as they were. Returns null when no
     * attribute matches.
     */
    public XiNode removeAttribute(final ExpandedName name2){
		for(Attribute a = this.firstAttribute ; a != null ; a = (Attribute) a.m_nextSibling){
			if(a.getName().equals(name2)){
				if(a == this.firstAttribute) {
					this.firstAttribute = (Attribute) a.m_nextSibling;
				}
				if (a.m_prevSibling != null) {
					a.m_prevSibling.m_nextSibling = a.m_nextSibling;
				}
				if (a.m_nextSibling != null) {
					a.m_nextSibling.m_prevSibling = a.m_prevSibling;
				}
				
				return (XiNode) a;
			}
		}

		return null;
    }
    
	public XiNode getFirstAttribute() {
		return this.firstAttribute;
	}

    //call this as opposed to getFirstNamespace() when possible
    public boolean hasNamespaces(){
        return this.firstNamespace != null;
    }
    
	public XiNode getFirstNamespace() {
		return this.firstNamespace;
	}
    /**
     * Delegates to the namespace axis, or returns the shared empty iterator when no declarations
     * exist.
     */
    public Iterator getNamespaces(){
    	if(this.firstNamespace != null){
    		return XiNamespaceAxis.getInstance().iterator(this);
    	}else{
    		return Iterators.EMPTY;
    	}
    }

	public Iterator getNamespaces(XmlNodeTest test) {
		if(this.firstNamespace != null){
    		return XiNamespaceAxis.getInstance().iterator(this, test);
    	}else{
    		return Iterators.EMPTY;
    	}
	}


    /**
     * Linear scan by prefix; the first match is returned, and null when none matches or the list
     * is empty.
     */
    public XiNode getNamespace(final String prefix){ //TODO, deal with nulls
        if (this.firstNamespace != null) {
            Namespace current = this.firstNamespace;
            while (current != null) {
                if (current.getPrefix().equals(prefix)) {
                    return current;
                }
                else {
                    current = (Namespace) current.m_nextSibling;
                }
            }
            return null;
        }
        else {
            return null;
        }
    }
    
    /**
     * A namespace is appended to the end of the namespace list,
     * replacing any namespace with the same prefix.
     */ 
    public void setNamespace(XiNode _namespace){
        // As with setAttribute, the node must be a Namespace and detached. Because the old binding
        // is removed before appending, a rebound prefix moves to the end of the list: with p, q, r
        // declared, setting a new p leaves q, r, p.
        Namespace n = (Namespace) _namespace;
        
        if(Debug.enabled){
			if(n.m_prevSibling != null){
				if(_namespace.equals(n.m_prevSibling.m_nextSibling)){
					throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
				}
			}
			if(n.m_nextSibling != null){
				if(_namespace.equals(n.m_nextSibling.m_prevSibling)){
					throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
				}
			}
		}
        
        // remove any previous mapping with the same prefix
        // as the namespace to be added
        final String newPrefix = _namespace.getPrefix();
        if(getNamespace(newPrefix) != null){
            removeNamespace(newPrefix);
        }
        
        appendNamespace(n);
    }

    /**
     * Rebinds an existing prefix in place by setting its string value to the new URI, keeping its
     * position; otherwise a new namespace node is appended and returned.
     */
    public XiNode setNamespace(final String prefix, final String uri){ //TODO, deal with nulls
        XiNode t = getNamespace(prefix);
        if(t != null){
			t.setStringValue(uri);
			return t;
        }
        Namespace n = new Namespace(prefix, uri);
        appendNamespace(n);
        
        return n;
    }
    
    /**
     * Append a new namespace to the end of list.
     */
    private void appendNamespace(Namespace n) {
        // Same tail walk and link overwrite as appendAttribute, applied to the namespace list.
        if (this.firstNamespace != null) {
			XiDefaultNode current = this.firstNamespace;
			while (current.getNextSibling() != null) {
				current = (Namespace) current.m_nextSibling;
			}
			current.m_nextSibling = n;
			n.m_parent = this;
			n.m_prevSibling = current;
			n.m_nextSibling = null;
		}
		else {
			this.firstNamespace = n;
			n.m_parent = this;
			n.m_prevSibling = null;
			n.m_nextSibling = null;
		}
    }

    /**
     * Unlinks the first namespace with the given prefix, patching the head and neighbours, and
     * returns it; null when no prefix matches.
     */
    public XiNode removeNamespace(final String prefix){ //TODO, deal with nulls
        if (this.firstNamespace != null) {
            XiDefaultNode current = this.firstNamespace;
            while (current != null) {
                if (((Namespace)current).getPrefix().equals(prefix)) {
					if (current == this.firstNamespace) {
						this.firstNamespace = (Namespace) current.m_nextSibling;
					}
					if (current.m_prevSibling != null) {
						current.m_prevSibling.m_nextSibling = current.m_nextSibling;
					}
					if (current.m_nextSibling != null) {
						current.m_nextSibling.m_prevSibling = current.m_prevSibling;
					}
                    return (Namespace)current;
                }
                current = current.m_nextSibling;
            }
            return null;
        }
        else{
            return null;
        }
    }
     
    /**
     * Collects prefixes in list order, skipping any already seen, and returns an iterator over
     * that new list; List.contains makes this quadratic in the number of declarations.
     */
    public Iterator getLocalPrefixes() {
        if (this.firstNamespace != null) {
			List prefixList = new ArrayList();
            for (XiDefaultNode current = this.firstNamespace; current != null; current = current.m_nextSibling) {
                String prefix = ((Namespace)current).getPrefix();
                if (prefixList.contains(prefix)) {
                    continue;
                }
                prefixList.add(prefix);
            }
            return prefixList.iterator();
        }
        else{
            return Iterators.EMPTY;
        }
    }

	/**
	 * Reports each local namespace declaration to the handler in list order, without starting the
	 * element.
	 */
	public void prefixMappings(XmlContentHandler handler) throws SAXException {
		for (XiDefaultNode current = this.firstNamespace; current != null; current = current.m_nextSibling) {
            ((Namespace)current).content(handler);
        }
	}
	
	/**
	 * A fragment is never inserted itself: its children and namespaces are moved in, and the last
	 * moved node is returned instead of the fragment. Any other node is linked at the end and
	 * returned as given.
	 */
	public XiNode appendChild(XiNode child) {
		XiDefaultNode node = (XiDefaultNode)child;
		if(Debug.enabled){
			checkChildInsertion(node, null);
		}
		if (child.getNodeKind() == XmlNodeKind.FRAGMENT) {
			return appendFragment(child, null);
		}
		doAppendChild(node);
		return child;
	}
    /**
     * Same split as appendChild, but places the child before beforeNode; the debug check requires
     * beforeNode to be a child of this element.
     */
    public XiNode insertBefore(final XiNode child, final XiNode beforeNode) {
        if(Debug.enabled){
			checkChildInsertion((XiDefaultNode)child, (XiDefaultNode)beforeNode);
		}

		if (child.getNodeKind() == XmlNodeKind.FRAGMENT) {
			return appendFragment(child, beforeNode);
		}
		doInsertChild((XiDefaultNode)child, (XiDefaultNode)beforeNode);
		
        return child;
    }
    
    /**
     * Rejects attribute, document and namespace nodes, a beforeNode owned by another parent, and a
     * child still linked to siblings. The cycle check climbs from this element while ancestors are
     * elements, and also tests the first non-element ancestor: with A containing B,
     * B.appendChild(A) meets A on the climb and throws.
     */
    private void checkChildInsertion(final XiDefaultNode child, final XiDefaultNode beforeNode){
        final XmlNodeKind typ = child.getNodeKind();
		if( typ== XmlNodeKind.ATTRIBUTE ||
			typ == XmlNodeKind.DOCUMENT ||
			typ == XmlNodeKind.NAMESPACE){

			throw new IllegalArgumentException("Invalid node type (" + typ + ") for element's child");
		}
			
		if(beforeNode != null && beforeNode.m_parent != this){
			throw new IllegalArgumentException("Insert-before node is not a child of this element");
		}

		if(child.m_prevSibling != null){
			if(child.equals(child.m_prevSibling.m_nextSibling)){
				throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
			}
		}
		if(child.m_nextSibling != null){
			if(child.equals(child.m_nextSibling.m_prevSibling)){
				throw new IllegalArgumentException("A node to be added must first be removed from its current parent");
			}
		}
			
		// walk up through the element ancestors to detect cycles
		XiParentNode parent = (XiParentNode) this;
		while (parent != null) {
			if (parent == child) {
				throw new IllegalArgumentException("Cycle creation detected");
			}
			if (parent.getNodeKind() == XmlNodeKind.ELEMENT) {
				parent = (XiParentNode)parent.m_parent;
			} else {
				parent = null;
			}
		}
    }
    
    /**
     * Insert the children of fragment to this Element before
     * the node beforeChild (if non-null), then move the fragment's
     * namespaces to this Element. A namespace is only added if its
     * prefix is not already in scope for the same URI; an added
     * namespace replaces a local namespace with the same prefix.
     */
    private XiNode appendFragment(final XiNode fragment, final XiNode beforeChild) {
        // The next sibling is read before removeChild because removal rewires the links. Each
        // moved child then passes through insertBefore and its checks.
        XiNode node = fragment.getFirstChild();
        while(node != null){
            XiNode nextNode = node.getNextSibling();
            fragment.removeChild(node);
            this.insertBefore(node, beforeChild);
            node = nextNode;
        }

        // Namespaces move the same way, reading the next node before removal. A declaration is
        // dropped only when its URI is already reachable through the same prefix: if p maps to
        // urn:x in scope, a fragment's p for urn:x is not added, while q for urn:x, or an unbound
        // urn:x, goes through setNamespace and replaces any local q.
        XiNode nsNode = fragment.getFirstNamespace();
        while (nsNode != null) {
            XiNode nextNs = nsNode.getNextSibling();
            fragment.removeNamespace(nsNode.getPrefix());
            try {
                if (!this.getPrefixForNamespaceURI(nsNode.getStringValue()).equals(nsNode.getPrefix())) {
                    setNamespace(nsNode);
                }
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                setNamespace(nsNode);
            }
            nsNode = nextNs;
        }

        // The node before beforeChild, or the last child, is the last node moved in; with an empty
        // fragment it is whatever already stood there, possibly null.
        if (beforeChild != null) {
            return beforeChild.getPreviousSibling();
        }
        else {
            return this.getLastChild();
        }
    }

    /**
     * Defaults to a deep removal.
     */
    public XiNode removeChild(final XiNode node) {
        return removeChild(node, true);
    }
    
    /**
     * Precondition checks run only with debugging on; the deep flag is passed straight to
     * doRemoveChild.
     */
    public XiNode removeChild(final XiNode node, final boolean deep) {
        if (Debug.enabled) {
			removeChildPrecondition(node);
        }
        doRemoveChild((XiDefaultNode)node, deep);
        return node;
    }
    
    public XiNode copy(){
		// Uses the public constructor, so the copy shares the same name, declaration and type
		// references.
		Element d = new Element(name, declaration, type);
		
		// by-passing setter methods
		d.m_lineNumber = this.m_lineNumber;
		d.m_columnNumber = this.m_columnNumber;
		d.validity = this.validity;
        
        // Namespaces and attributes are copied one by one in list order through the set methods,
        // which append, so the copy keeps the original order.
        for (XiDefaultNode current = this.firstNamespace; current != null;
				current = current.m_nextSibling) {
            d.setNamespace(current.copy());
        }
        
		for (XiDefaultNode current = this.firstAttribute; current != null;
				current = current.m_nextSibling) {
            d.setAttribute(current.copy());
        }

		// Children are copied last, into the new element, by the inherited helper.
		copyChildren(d);
		
		return d;
	}	
	
	/**
	 * Emits the same event sequence as content: namespace declarations first, then the start
	 * event, attributes, children and the end event.
	 */
	public void serialize(XmlSequenceHandler handler) throws SAXException {
		XmlContentHandler out = handler;
        
        for (XiDefaultNode current = this.firstNamespace; current != null;
				current = current.m_nextSibling) {
            Namespace ns = (Namespace) current;
            ns.content(out);
        }
	   
    	out.startElement(name, declaration, type);
        // The end event sits in finally, so the handler sees it even when reporting an attribute
        // or child throws; the exception still propagates.
        try {
            for (Attribute current = this.firstAttribute; current != null;
                    current = (Attribute) current.m_nextSibling) {
                Attribute a = current;
                a.content(out);
            } 
			for (XiDefaultNode current = m_head; current != null; current = current.m_nextSibling) {
                current.content(out);
            }
        } finally {
            out.endElement(name, declaration, type);
        }
	}


	/**
	 * Reports this element and its subtree; each attribute and child reports itself, and any
	 * nested elements recurse through this same method.
	 */
	public void content(XmlContentHandler handler) throws SAXException {
		XmlContentHandler out = handler;

        // Report all the namespace definitions before the element start.
        for (XiDefaultNode current = this.firstNamespace; current != null;
				current = current.m_nextSibling) {
            Namespace ns = (Namespace) current;
            ns.content(out);
        }
        
		out.startElement(name, declaration, type);
        try{
            for (Attribute current = this.firstAttribute; current != null;
                    current = (Attribute) current.m_nextSibling) {
                Attribute a = current;
                a.content(out);
            } 
			
			for (XiDefaultNode current = m_head; current != null; current = current.m_nextSibling) {
                current.content(out);
            }
        } finally {
        	out.endElement(name, declaration, type);
        }
	}
	
    /**
     * Delegates to content, so both handler kinds receive one event order.
     */
    public void serialize(XmlContentHandler handler) throws SAXException {
		content(handler);
	}
	
	
	public SmDataComponent getDeclaration(){
		return declaration;
	}
	
	/**
	 * The cast means only an SmElement, or null, can be stored; any other component type throws
	 * ClassCastException.
	 */
	public void setDeclaration(SmDataComponent declaration){
		this.declaration = (SmElement) declaration;
	}
	
	public SmType getType() {
		return type;
	}

	/**
	 * Null maps to the untyped default, keeping the type field non-null.
	 */
	public void setType(SmType value) {
		if(value != null){
			this.type = value;
		}else{
			this.type = XSDL.UNTYPED_ANY;
		}
	}
    
    
	public XmlValidity getValidity() {
		return validity;
	}
	
	public void setValidity(XmlValidity validity) {
		this.validity = validity;
	}

    /**
     * Used only to build the prototype; it leaves name null.
     */
    private Element() {
        super(XmlNodeKind.ELEMENT);
		type = XSDL.UNTYPED_ANY;
    }    
    
    
    /**
     * Hands the parent to the parent-node constructor; a null name is rejected with
     * IllegalArgumentException.
     */
    public Element(XiNode parent, ExpandedName name) {
        super((XiParentNode)parent,XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.type = XSDL.UNTYPED_ANY;
    }

    public Element(ExpandedName name){
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.type = XSDL.UNTYPED_ANY;
    }
    
    /**
     * A null declaration is stored as is, while a null type becomes the untyped default.
     */
    public Element(ExpandedName name, SmElement declaration, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.declaration = declaration;
        if (type != null) {
			this.type = type;
		}
		else {
			this.type = XSDL.UNTYPED_ANY;
		}
    }

    /**
     * Build an element of the given type, without a declaration.
     */
    public Element(ExpandedName name, SmType type){
        // Same checks as the three-argument constructor, with the declaration fixed to null.
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.declaration = null;
        if (type != null) {
			this.type = type;
		}
		else {
			this.type = XSDL.UNTYPED_ANY;
		}
    }
    
    /**
     * Builds an untyped element without a declaration, then adds value as text content through
     * appendText.
     */
    public Element(ExpandedName name, String value){
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.declaration = null;
        this.type = XSDL.UNTYPED_ANY;
        
        appendText(value);
    }
    
    /**
     * Like the string-value constructor, but with the given type, or the untyped default when type
     * is null.
     */
    public Element(ExpandedName name, String value, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.declaration = null;
        if (type != null) {
			this.type = type;
		}
		else {
			this.type = XSDL.UNTYPED_ANY;
		}
        
        appendText(value);
    }

    /**
     * Untyped and without a declaration; the typed value is added as text content through
     * appendText.
     */
    public Element(ExpandedName name, XmlTypedValue value){
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.declaration = null;
        this.type = XSDL.UNTYPED_ANY;
        
        appendText(value);
    }
    
    /**
     * Typed-value variant that also takes a type, falling back to the untyped default when it is
     * null.
     */
    public Element(ExpandedName name, XmlTypedValue value, SmType type) {
        super(XmlNodeKind.ELEMENT);
        if (name == null) {
            throw new IllegalArgumentException("An element name may not be null");
        }
        this.name = name;
        this.declaration = null;
        if (type != null) {
			this.type = type;
		}
		else {
			this.type = XSDL.UNTYPED_ANY;
		}
        
        appendText(value);
    }
}
