/*
 * Gives the shared behavior for tree nodes that can never hold children, attributes or namespaces.
 * Reads answer as if the node were empty: null for first child, attribute or namespace, false for
 * the has-tests, shared empty iterators, sequences and enumerations, and "" for child string
 * values. Adding, changing or removing children, attributes or namespaces throws
 * UndefinedPropertyException naming the property group and getNodeKind(). Fetching an attribute or
 * namespace node by name also throws. Only the base URI depends on state, and it is read through
 * the parent link.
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

/**
 * Every shown method is final, so concrete leaf kinds can add behavior but cannot override any of
 * the empty or throwing answers given here.
 */
abstract class LeafNode extends XiDefaultNode {

    /**
     * Each exception thrown below reports getNodeKind(), so the message names the kind of leaf
     * that was misused.
     */
    public LeafNode(ContainerNode parent, XmlNodeKind nodeKind) {
        super(parent, nodeKind);
    }

    /**
     * A leaf stores no base URI of its own. It asks the parent on every call, so later changes on
     * the parent show through, and a node with a null parent answers null.
     */
    public final String getBaseURI() {
        return (m_parent != null) ? m_parent.getBaseURI() : null;
    }

    /**
     * Throws instead of storing, since getBaseURI has no field of its own to read and always
     * defers to the parent.
     */
    public final void setBaseURI(String baseURI) {
        throw new UndefinedPropertyException("base-uri", getNodeKind());
    }

    public final boolean hasChildNodes() {
        return false;
    }

    public final XiNode getFirstChild() {
        return null;
    }

    public final XiNode getLastChild() {
        return null;
    }

    /**
     * This and every other child mutator throw with the property name "children". Callers building
     * a tree must check the node kind or catch UndefinedPropertyException before adding under a
     * leaf.
     */
    public final XiNode appendChild(XiNode child) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode appendElement(ExpandedName name) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode appendElement(ExpandedName name, String prefix) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode appendElement(ExpandedName elementName, XmlTypedValue stringValue) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final void appendText(String text) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final void appendText(XmlTypedValue stringValue) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode insertBefore(XiNode newChild, XiNode oldChild) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode removeChild(XiNode node) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode removeChild(XiNode node, boolean deep) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    /**
     * Child queries return shared empty constants instead of null, so callers can loop over or
     * test the result without a null check.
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

    public final XmlTypedValue getChildTypedValue(ExpandedName name) {
        return AtomSequence.EMPTY;
    }

    public final XmlTypedValue getChildTypedValue(ExpandedName name, XmlNodeTest test) {
        return AtomSequence.EMPTY;
    }

    /**
     * Child string lookups answer the empty string, while getAttributeStringValue below answers
     * null.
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

    public final XmlNodeList getChildNodeList(ExpandedName name, double predicate1, boolean reverse) {
        return NodeSequence.EMPTY;
    }

    public final XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        return null;
    }

    public final boolean hasAttributes() {
        return false;
    }

    /**
     * Returns null, not "", which matches the null from getAttributeTreeNode for the same name.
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
     * Reads such as getAttributeTreeNode and getFirstAttribute return null, but fetching the
     * attribute node by name throws "attributes". Probe with hasAttributes or those reads first.
     */
    public final XiNode getAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /**
     * Every attribute write, and removeAttribute too, throws, even for a name that could never be
     * present.
     */
    public final void setAttribute(XiNode attribute) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode setAttributeStringValue(ExpandedName name, String stringValue) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue stringValue) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode setAttributeTypedValue(
        ExpandedName name,
        XmlTypedValue stringValue,
        SmAttribute declaration) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode removeAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /**
     * Namespace reads report none: false here, empty iterators, and a null first namespace.
     */
    public final boolean hasNamespaces() {
        return false;
    }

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
     * Lookup by prefix throws, like getAttribute, and setting or removing a namespace throws the
     * same way.
     */
    public final XiNode getNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final void setNamespace(XiNode node) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final XiNode setNamespace(String prefix, String namespaceURI) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final XiNode removeNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    /**
     * Sends no prefix mappings to the handler because a leaf declares none, and it never throws
     * SAXException itself.
     */
    public final void prefixMappings(XmlContentHandler handler) throws SAXException {
        // no-op
    }

    /**
     * A leaf has no locally declared prefixes, so this returns the shared empty iterator.
     */
    public final Iterator getLocalPrefixes() {
        return Iterators.EMPTY;
    }

    /**
     * {@inheritDoc}
     */
    public final void normalize() {
        // no-op
    }

}
