/*
 * Base for leaf nodes, which have no children, attributes or namespaces. Reads of those properties
 * return empty results: null nodes, false, empty iterators and enumerations, empty node lists and
 * atom sequences, and "" strings. Mutators, and lookups of a single attribute or namespace by
 * name, throw UndefinedPropertyException carrying the property name and this node's kind. The base
 * URI comes from the parent. Value, name, type and serialization methods stay abstract for
 * concrete leaf kinds.
 */
package com.tibco.xml.datamodel.nodes;

import com.tibco.util.coll.EnumerationSupport;
import com.tibco.util.coll.Iterators;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.SAXException;

abstract class XiLeafNode extends XiDefaultNode {

    public XiLeafNode(XiParentNode parent, XmlNodeKind nodeKind) {
        super(parent, nodeKind);
    }

    /**
     * A leaf has no base URI of its own and reports its parent's, so a detached leaf returns null.
     */
    public final String getBaseURI() {
        final XmlLexicalContext parent = this.m_parent;
        if (parent != null) {
            return parent.getBaseURI();
        }
        return null;
    }

    /**
     * Always throws, because a leaf's base URI can only come from its parent.
     */
    public final void setBaseURI(String baseURI) {
        throw new UndefinedPropertyException("base-uri", getNodeKind());
    }

    /**
     * Every child query reports an empty node, so tree walkers stop here without special cases.
     */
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
     * Each child mutator from here to removeChild throws with the property name "children".
     */
    public final XiNode appendChild(XiNode newChild) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode appendElement(ExpandedName name) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode appendElement(ExpandedName name, String value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode appendElement(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final void appendText(String value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final void appendText(XmlTypedValue value) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode insertBefore(XiNode newChild, XiNode refChild) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode removeChild(XiNode oldChild) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final XiNode removeChild(XiNode oldChild, boolean materializeNeighbours) {
        throw new UndefinedPropertyException("children", getNodeKind());
    }

    public final Iterator getChildren() {
        return Iterators.EMPTY;
    }
    
    public final Iterator getChildren(com.tibco.xml.data.primitive.XmlNodeTest test) {
        return Iterators.EMPTY;
    }
    
    public final Iterator getChildren(ExpandedName name) {
        return Iterators.EMPTY;
    }
    
    /**
     * Returns shared empty sequences rather than null, so callers can iterate the result without a
     * null check.
     */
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
     * Every child string lookup, legacy or not, with or without a node test, returns "" because
     * there are no children to concatenate.
     */
    public final String getChildStringValue(ExpandedName name) {
        return ""; //$NON-NLS-1$
    }
    
    public final String getChildLegacyStringValue(ExpandedName name) {
        return ""; //$NON-NLS-1$
    }

    public final String getChildStringValue(ExpandedName name, XmlNodeTest test) {
        return ""; //$NON-NLS-1$
    }
    
    public final String getChildLegacyStringValue(ExpandedName name, XmlNodeTest test) {
        return ""; //$NON-NLS-1$
    }
    
    public final XmlNodeList getChildNodeList(ExpandedName name, double position, boolean fromEnd) {
        return NodeSequence.EMPTY;
    }
    
    /**
     * Attribute reads differ by return type. The tree node and string value are null, while the
     * typed value is an empty atom sequence.
     */
    public final XmlTreeNode getAttributeTreeNode(ExpandedName name) {
        return null;
    }
    
    public final boolean hasAttributes() {
        return false;
    }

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
     * Fetching one attribute by name throws, whereas getFirstAttribute and the attribute iterators
     * quietly return null or empty. Callers that probe by name must expect the exception.
     */
    public final XiNode getAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final void setAttribute(XiNode value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode setAttributeStringValue(ExpandedName name, String value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode setAttributeTypedValue(ExpandedName name, XmlTypedValue value,
        SmAttribute declaration) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    public final XiNode removeAttribute(ExpandedName name) {
        throw new UndefinedPropertyException("attributes", getNodeKind());
    }

    /**
     * Enumeration of namespaces is empty, mirroring the attribute reads above.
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
     * As with getAttribute, a lookup or change of a namespace by prefix throws rather than
     * returning null.
     */
    public final XiNode getNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final void setNamespace(XiNode value) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final XiNode setNamespace(String prefix, String uri) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final XiNode removeNamespace(String prefix) {
        throw new UndefinedPropertyException("namespaces", getNodeKind());
    }

    public final Iterator getLocalPrefixes() {
        return Iterators.EMPTY;
    }

    /**
     * A leaf declares no prefixes, so nothing is sent to the handler.
     */
    public final void prefixMappings(XmlContentHandler handler) throws SAXException {
        // Do nothing
    }
    
    public final void normalize() {
        // If you really had something to do here, we would call it a "container node" 
    }
    
    // Redefined from XiDefaultNode
    public abstract XiNode copy();

    /**
     * The declaration, type, validity, name and value accessors below are supplied by concrete
     * leaf kinds. XiOptionalLeafNode fills in several of them.
     */
    public abstract void setDeclaration(SmDataComponent declaration);

    public abstract void setType(SmType type);

    public abstract XmlValidity getValidity();

    public abstract void setValidity(XmlValidity validity);

    public abstract XmlNodeKind getNodeKind();

    public abstract ExpandedName getName();

    public abstract String getPrefix();
    
    public abstract String getStringValue();

    public abstract String getStringValue(XmlNodeTest test);

    public abstract XmlTypedValue getTypedValue();

    public abstract boolean isLexical();

    public abstract void setStringValue(String stringValue);

    public abstract void setTypedValue(XmlTypedValue typedValue);

    public abstract SmDataComponent getDeclaration();

    public abstract com.tibco.xml.schema.SmType getType();

    public abstract void serialize(XmlContentHandler context) throws SAXException;

    public abstract void serialize(XmlSequenceHandler context) throws SAXException;

    public abstract boolean getPreserveWhitespace();

    public abstract String getSystemId();

    public abstract void content(XmlContentHandler context) throws SAXException;

    public abstract XmlAtomicValue getAtomicValue();

    public abstract XmlAtomicValue getAtomicValue(int index);

    public abstract int getAtomicValueCount();

    public abstract void setAtomicValue(XmlAtomicValue typedValue);

    public abstract void setAtomicValues(XmlAtomicValue[] typedValue);

}
