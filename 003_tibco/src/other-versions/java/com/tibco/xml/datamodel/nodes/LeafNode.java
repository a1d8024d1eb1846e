/*
 * Fixes the behaviour of nodes that can hold no children, attributes or namespaces. Reads of those
 * properties return null, false, an empty string or a shared empty sequence or iterator. Every
 * mutator of them, and the lookups getAttribute and getNamespace, throw UndefinedPropertyException
 * naming the property and this node's kind. The base URI is the one value not fixed here: it is
 * borrowed from the parent. prefixMappings and normalize do nothing. Every method is final, so
 * subclasses can add a value but cannot give a leaf children, attributes or namespaces.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.coll.EnumerationSupport;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;


abstract class LeafNode extends XiDefaultNode {

    /**
     * The parent and kind go straight to XiDefaultNode; a null parent is allowed, and getBaseURI
     * copes with it.
     */
    public LeafNode(AbstractParentNode parent,XmlNodeKind nodeKind) {
        super(parent, nodeKind);
    }
    
    /*
     * Common leaf functions 
     */
    
    public final String getBaseURI() {
        // A leaf has no base URI of its own, so it reports its parent's; a detached leaf, with a
        // null parent, yields null instead of throwing.
        return (m_parent!=null)?m_parent.getBaseURI():null;
    }
    
    /**
     * Setting always fails because the base URI here is only ever derived from the parent.
     */
    public final void setBaseURI(String uri) {
        throw new UndefinedPropertyException("base-uri",getNodeKind());
    }
    
    /**
     * Child reads answer as for an empty node, so tree walkers can treat a leaf like any other
     * node without special cases.
     */
    public final boolean hasChildNodes() {return false;}
    
    public final XiNode getFirstChild() {return null;}
    
    public final XiNode getLastChild() {return null;}
    
    /**
     * Each child mutator throws with the property name "children" instead of ignoring the call, so
     * an attempt to build under a leaf fails at once.
     */
    public final XiNode appendChild(XiNode node) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final XiNode appendElement(ExpandedName elemName) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final XiNode appendElement(ExpandedName elemName, String stringValue) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final XiNode appendElement (ExpandedName elemName, XmlTypedValue value)  {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final void appendText (String s) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final void appendText (XmlTypedValue value) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final XiNode insertBefore(XiNode newChild, XiNode refChild) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final XiNode removeChild (XiNode child) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    public final XiNode removeChild (XiNode child, boolean purge) {
        throw new UndefinedPropertyException("children",getNodeKind());
    }
    
    /**
     * The shared Iterators.EMPTY constant is returned in place of null, so callers can loop
     * without a null check.
     */
    public final Iterator getChildren() {
        return Iterators.EMPTY;
    }

    public final Iterator getChildren(XmlNodeTest test) {
        return Iterators.EMPTY;
    }

    public final Iterator getChildren(ExpandedName name) {
        return Iterators.EMPTY;
    }
    
    public final XmlNodeList getChildNodeList(ExpandedName name) {
        return NodeSequence.EMPTY;
    }
    
    /**
     * A missing child gives the empty atom sequence, not null.
     */
    public final XmlTypedValue getChildTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }    
    public final XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest test) {
        return AtomSequence.EMPTY;
    }

    /**
     * Child string lookups give "" for a missing child, while getAttributeStringValue below gives
     * null; code that tests for null to detect absence must allow for this difference.
     */
    public final String getChildStringValue(ExpandedName name) {
        return "";
    }

    public final String getChildLegacyStringValue(ExpandedName name) {
        return "";
    }

    public final String getChildStringValue(ExpandedName name, XmlNodeTest test) {
        return "";
    }

    public final String getChildLegacyStringValue(ExpandedName name, XmlNodeTest test) {
        return "";
    }

    /**
     * The options and sequential arguments are ignored; the result is always the empty node
     * sequence.
     */
    public final XmlNodeList getChildNodeList(ExpandedName name, double options, boolean sequential) {
        return NodeSequence.EMPTY;
    }

    
    public final XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        return null;
    }
    
    public final boolean hasAttributes() {return false;}
    
    /**
     * Returns null, unlike the "" that the child string lookups return.
     */
    public final String getAttributeStringValue(ExpandedName name) {
        return null;
    }
    
    public final XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }

    public final Enumeration getAttributeNames() {
        return EnumerationSupport.EMPTY;
    }

    public final Iterator getAttributes() {
        return Iterators.EMPTY;
    }

    public final Iterator getAttributes(XmlNodeTest test) {
        return Iterators.EMPTY;
    }

    public final XiNode getFirstAttribute() {
        return null;
    }

    /**
     * Named attribute lookup throws, whereas getAttributeTreeNode and getFirstAttribute return
     * null, so a caller that cannot rule out a leaf should check hasAttributes first.
     */
    public final XiNode getAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public final void setAttribute(XiNode attr) {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }

    public final XiNode setAttributeStringValue(ExpandedName name, String stringValue) {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }
    
    public final XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }
    
    public final XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value, SmAttribute declaration) {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }
    
    public final XiNode removeAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes",getNodeKind());
    }
    
    /**
     * Namespace reads mirror the attribute reads: false, an empty iterator, or null for the first
     * namespace.
     */
    public final boolean hasNamespaces() {return false;}
    
    public final Iterator getNamespaces() {
        return Iterators.EMPTY;
    }
    
    public final Iterator getNamespaces(XmlNodeTest test) {
        return Iterators.EMPTY;
    }
    
    public final XiNode getFirstNamespace() {
        return null;
    }
    
    /**
     * Lookup by prefix throws, unlike getFirstNamespace, which returns null.
     */
    public final XiNode getNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }
    
    public final void setNamespace (XiNode ns) {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }
    
    public final XiNode setNamespace(String prefix, String uri) {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }
    
    public final XiNode removeNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces",getNodeKind());
    }

    /**
     * No prefix mappings are reported to ch, because a leaf holds no namespace nodes.
     */
    public final void prefixMappings(XmlContentHandler ch) throws SAXException {
    }
    
    /**
     * Returns the empty iterator, since no prefixes are declared locally.
     */
    public final Iterator getLocalPrefixes() {
        return Iterators.EMPTY;
    }
    
    /**
     * Does nothing, since a leaf has no children to work on.
     */
    public final void normalize() {
    }
    
}
