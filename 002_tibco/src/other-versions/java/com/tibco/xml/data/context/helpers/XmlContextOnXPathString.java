/*
 * Records where a node sits, as an XPath string built from a node and a copy of its SAX source
 * position, inside one object that answers as an XmlContext, a Locator and a LocationContext at
 * once. The constructor reads the line, column, system id and public id from the given context's
 * locator, or -1 and null when there is none, and builds the XPath once through XPathHelper.
 * Because the fields are read only then, later changes to the source locator or node do not show
 * here. getRoot, getLocator and getXmlContext all return this object, so unwrapping it through any
 * interface leads back to the same copied values. Both setters are ignored, and every other tree,
 * value, namespace and sequence method throws UnsupportedOperationException.
 */
package com.tibco.xml.data.context.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.context.XmlContext;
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
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.state.LocationContext;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * One instance can be handed to code that wants a location, a locator or a context; only the
 * position getters, getXPath and the self-returning accessors give answers.
 */
public class XmlContextOnXPathString
    implements XmlContext,
        LocationContext,
        Locator {
    
    /**
     * Set only in the constructor; no other code in the class assigns it, so getXPath always
     * returns the string built at construction.
     */
    private String xpath;

    /**
     * Copied from the source locator, or null when the location context had no locator.
     */
    private final String systemId;

    /**
     * Copied from the source locator, or null when the location context had no locator.
     */
    private final String publicId;

    /**
     * Copied from the source locator, or -1 when the location context had no locator.
     */
    private final int columnNumber;

    /**
     * Copied from the source locator, or -1 when the location context had no locator.
     */
    private final int lineNumber;
    
    
    /**
     * locationContext must not be null: both getLocator and getXmlContext are called on it with no
     * check.
     */
    public XmlContextOnXPathString(final LocationContext locationContext) {
        Locator locator = locationContext.getLocator();
        // With no locator, line and column become -1, the SAX Locator value for an unavailable
        // position, and both ids stay null.
        if(locator != null) {
            this.lineNumber = locator.getLineNumber();
            this.columnNumber = locator.getColumnNumber();
            this.systemId = locator.getSystemId();
            this.publicId = locator.getPublicId();
        }
        else {
            this.lineNumber = -1;
            this.columnNumber = -1;
            this.systemId = null;
            this.publicId = null;
        }
        // The XPath comes from the wrapped node as it stands now and is stored, so a later move or
        // rename of that node does not change what getXPath returns.
        this.xpath = XPathHelper.calculateXPath(null, locationContext.getXmlContext(), 201, true);
    }
    
    /**
     * Returns the stored string without recomputing it.
     */
    public String getXPath() {
        return xpath;
    }

    /** @see com.tibco.xml.data.context.XmlContext#getRoot() */
    @Override
    public XmlContext getRoot() {
        // There is no parent or tree behind this object, so it serves as its own root.
        return this;
    }

    /** @see org.xml.sax.Locator#getPublicId() */
    @Override
    public String getPublicId() {
        return this.publicId;
    }

    /** @see org.xml.sax.Locator#getSystemId() */
    @Override
    public String getSystemId() {
        return this.systemId;
    }

    /** @see org.xml.sax.Locator#getColumnNumber() */
    @Override
    public int getColumnNumber() {
        return this.columnNumber;
    }

    /** @see org.xml.sax.Locator#getLineNumber() */
    @Override
    public int getLineNumber() {
        return this.lineNumber;
    }

    /** @see com.tibco.xml.validation.state.LocationContext#getLocator() */
    @Override
    public Locator getLocator() {
        // Returning this makes the Locator getters answer from the copied fields instead of from
        // the original locator.
        return this;
    }

    /** @see com.tibco.xml.validation.state.LocationContext#getXmlContext() */
    @Override
    public XmlContext getXmlContext() {
        // Returning this lets code that asks a location context for its node receive this object;
        // it can only answer getXPath and the locator getters.
        return this;
    }

    /** @see com.tibco.xml.validation.state.LocationContext#setAttributeName(com.tibco.xml.data.primitive.ExpandedName) */
    @Override
    public void setAttributeName(ExpandedName name) {
        // Do nothing.
    }

    
    /**
     * The position is fixed at construction, so a new locator is dropped and the line, column and
     * id getters keep their stored values.
     */
    @Override
    public void setLocator(Locator locator) {
        // Do nothing.
    }

    /**
     * From here on, each node, value, type and validity accessor throws
     * UnsupportedOperationException, so a caller that gets this object as an XmlContext must limit
     * itself to location data.
     */
    @Override
    public ExpandedName getName() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getPrefix() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlNodeKind getNodeKind() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public short getNodeType() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getBaseURI() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public boolean getPreserveWhitespace() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getStringValue() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getStringValue(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setStringValue(String value) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlTypedValue getTypedValue() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setTypedValue(XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public boolean isLexical() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public SmDataComponent getDeclaration() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setDeclaration(SmDataComponent decl) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public SmType getType() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setType(SmType type) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlValidity getValidity() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setValidity(XmlValidity validity) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Throws instead of returning POSITION_UNKNOWN or POSITION_UNIQUE, so position-based matching
     * cannot be run on this object.
     */
    @Override
    public int getPosition() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Even this yes-or-no check throws, so code must not probe for attributes before using them.
     */
    @Override
    public boolean hasAttributes() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Same as hasAttributes: a child check throws rather than returning false.
     */
    @Override
    public boolean hasChildren() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Each child, attribute and namespace iterator, with or without a node test or name, throws
     * instead of returning an empty iterator.
     */
    @Override
    public Iterator getChildren() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getChildren(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getChildren(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlNodeList getChildNodeList(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlTreeNode getAttributeTreeNode(ExpandedName attributeName) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlTreeNode getParentTreeNode() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getAttributes() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getAttributes(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getNamespaces() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getNamespaces(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Each XPath axis iterator, ancestor through self and with or without a test, throws, so this
     * object cannot serve as a step in path evaluation.
     */
    @Override
    public Iterator getAncestorAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getAncestorAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getAncestorOrSelfAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getDescendantAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getDescendantAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getDescendantOrSelfAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getFollowingAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getFollowingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getFollowingSiblingAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getParentAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getParentAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getPrecedingAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getPrecedingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getPrecedingSiblingAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getSelfAxis() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Attribute reads and writes, by string or typed value, throw instead of returning null for a
     * missing attribute.
     */
    @Override
    public String getAttributeStringValue(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setAttributeStringValue(ExpandedName name, String value) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setAttributeTypedValue(
        ExpandedName name,
        XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void setAttributeTypedValue(
        ExpandedName name,
        XmlTypedValue value,
        SmAttribute decl) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Enumeration getAttributeNames() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Sibling, child and parent navigation throws, though getRoot answers with this object.
     */
    @Override
    public XmlContext getFirstChild() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getFollowingSibling() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getLastChild() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getPrecedingSibling() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getParent() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getAttribute(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getFirstAttribute() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getNextAttribute() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getNamespace(String prefix) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getFirstNamespace() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlContext getNextNamespace() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Prefix and namespace lookups throw UnsupportedOperationException, an unchecked exception,
     * rather than the declared not-found exceptions, so catch blocks for those will not catch it.
     */
    @Override
    public String getNamespaceURIForPrefix(String prefix)
        throws PrefixToNamespaceResolver.PrefixNotFoundException {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getURI(String prefix) {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getPrefixForNamespaceURI(String uri)
        throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public Iterator getPrefixes() {
        throw new UnsupportedOperationException();
    }


    
    @Override
    public Iterator getLocalPrefixes() {
        throw new UnsupportedOperationException();
    }


    
    /**
     * No namespace snapshot can be taken; this throws like the other resolver methods.
     */
    @Override
    public NamespaceContext snapshot() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public String getDefaultNamespaceForFunctionNames() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Cannot be turned into a document; like createElement, this throws.
     */
    @Override
    public void newDocument() {
        throw new UnsupportedOperationException();
    }

    
    public int getIndex() {
        throw new UnsupportedOperationException();
    }

    
    public void setIndex(int index) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Element creation throws whatever name or context is passed.
     */
    @Override
    public XmlContext createElement(
        ExpandedName elementName,
        XmlContext xmlContext) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * The item and sequence view throws as well, so this object cannot be handled as an XML value.
     */
    @Override
    public XmlItemKind getItemKind() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public boolean isEmpty() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public boolean isSingleton() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public boolean isNodeSet() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public boolean isAtomSet() {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Throws rather than reporting one item, so sequence code cannot count it.
     */
    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public XmlItem getItem(int index) {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Throws UnsupportedOperationException for any index, never the declared
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public XmlTreeNode getNode(int index)
        throws ArrayIndexOutOfBoundsException {
        throw new UnsupportedOperationException();
    }

    
    /**
     * All three serialize forms throw before using the handler, so no SAX events are sent.
     */
    @Override
    public void serialize(XmlSequenceHandler seqHandler) throws SAXException {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void serialize(XmlContentHandler contentHandler) throws SAXException {
        throw new UnsupportedOperationException();
    }

    
    @Override
    public void serialize(XmlContentHandler contentHandler, XmlNodeTest test) throws SAXException {
        throw new UnsupportedOperationException();
    }

    
    /**
     * No navigator is given; tree walking through this object stops here with an exception.
     */
    @Override
    public XmlTreeNodeNavigator getNavigator() {
        throw new UnsupportedOperationException();
    }
}
