/*
 * Freezes the location of a validation event so it can be reported later, and stands in as an XML
 * context that carries only that location and a path. The constructor copies the line, column,
 * system id and public id from the wrapped ValidationContext's Locator, and keeps that wrapper's
 * XmlContext as the parent. getXPath builds the path from that parent on first use and caches it.
 * The object serves as its own Locator, ValidationContext and root. setElementName and setLocator
 * do nothing, and every other tree, navigation, namespace, item and serialization member throws
 * UnsupportedOperationException.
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
import com.tibco.xml.validation.state.ValidationContext;

import java.util.Enumeration;
import java.util.Iterator;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A dummy XmlContext that is used for context and location information only.
 */
public class LocatedContext implements XmlContext, Locator, ValidationContext {

    /**
     * Cached path for getXPath: null until the first call, then kept. It is the only field that is
     * not final, because it is filled in lazily.
     */
    private String xPath;
    /**
     * Line and column are copied as plain ints at construction, so later moves of the wrapped
     * locator do not change them. Both are -1 when the wrapped context had no locator.
     */
    private final int lineNumber;
    private final int columnNumber;
    /**
     * Copied once from the wrapped locator, like the numbers above. Both ids are null when there
     * was no locator; they may also be null if the locator itself reported none.
     */
    private final String systemId;
    private final String publicId;
    
    /**
     * The wrapped context's XmlContext. getXPath is the only method that reads it, to build the
     * path. This object's own navigation methods never hand it out.
     */
    private final XmlContext parentContext;
    /**
     * @see com.tibco.xml.data.context.XmlContext#getXPath()
     */
    public String getXPath() {
        // The null test makes the path computation run at most once per instance while it yields a
        // non-null result. If calculateXPath returns null, the next call computes it again.
        if (xPath == null) {
            // The path is built from the parent context, not from this object, because this object
            // has no name, position or parent of its own for a path builder to read. The first
            // argument is null and 201 is passed, the same number XmlCursorSupport passes to its
            // own path builder when useAlternate is false.
            xPath = XPathHelper.calculateXPath(null, parentContext, 201, true);
        }
        return xPath;
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getRoot()
     */
    public XmlContext getRoot() {
        // Returning itself lets any code that asks for the root get an answer without reaching
        // getParent, which throws here.
        return this;
    }

    /**
     * @see org.xml.sax.Locator#getPublicId()
     */
    public String getPublicId() {
        // Returns the public id copied at construction, or null when the wrapped context supplied
        // no locator.
        return publicId;
    }

    /**
     * @see org.xml.sax.Locator#getSystemId()
     */
    public String getSystemId() {
        // Returns the system id copied at construction, or null when the wrapped context supplied
        // no locator.
        return systemId;
    }

    /**
     * @see org.xml.sax.Locator#getColumnNumber()
     */
    public int getColumnNumber() {
        // Returns the column copied at construction. As with SAX locators, -1 means the position
        // is unknown, which is what the constructor stores when the wrapped context had no
        // locator.
        return columnNumber;
    }

    /**
     * @see org.xml.sax.Locator#getLineNumber()
     */
    public int getLineNumber() {
        return lineNumber;
    }

    /**
     * @see com.tibco.xml.validation.state.ValidationContext#getLocator()
     */
    public Locator getLocator() {
        // Hands out this object, so a caller that reads the locator gets the frozen copy rather
        // than the original, still-moving one.
        return this;
    }

    /**
     * @see com.tibco.xml.validation.state.ValidationContext#getContext()
     */
    public XmlContext getContext() {
        // Returns this rather than parentContext. If one LocatedContext is built from another, the
        // new one's parentContext is therefore the first LocatedContext itself, and its getXPath
        // calls the path helper on that object.
        return this;
    }

    /**
     * Captures the location and context of a validation event as it stands at the moment of the
     * call. The wrapped context must not be null, because getLocator is called on it at once.
     */
    public LocatedContext(ValidationContext wrapped) {
        // The locator is read exactly once, and the four values are taken from it one after
        // another in this order.
        Locator locator = wrapped.getLocator();
        // Without this test a context that has no locator would fail with a NullPointerException.
        // Instead it gets the unknown markers below.
        if (locator != null) {
            lineNumber = locator.getLineNumber();
            columnNumber = locator.getColumnNumber();
            systemId = locator.getSystemId();
            publicId = locator.getPublicId();
        }
        else {
            // The chained assignments set both numbers to -1 and both ids to null. Each final
            // field must be assigned on every path through the constructor, so this branch is
            // needed.
            lineNumber = columnNumber = -1;
            systemId = publicId = null;
        }
        // The parent is taken whether or not a locator was present, so a context without a locator
        // still has something for getXPath to work from.
        parentContext = wrapped.getContext();
    }
    
/// remainder of the methods unsupported    

    

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setElementName(com.tibco.xml.data.primitive.ExpandedName)
     */
    public void setElementName(ExpandedName name) {
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#setLocator(org.xml.sax.Locator)
     */
    public void setLocator(Locator locator) {
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getName()
     */
    public ExpandedName getName() {
        // This object has no element name. Code that treats it as a real node fails here, while
        // setElementName and setLocator above silently ignore their arguments.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPrefix()
     */
    public String getPrefix() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getNodeKind()
     */
    public XmlNodeKind getNodeKind() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getNodeType()
     */
    public short getNodeType() {
        // No node type is reported either, so code that branches on node kind or type cannot use
        // this object.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getBaseURI()
     */
    public String getBaseURI() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPreserveWhitespace()
     */
    public boolean getPreserveWhitespace() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getStringValue()
     */
    public String getStringValue() {
        // There is no content behind this object, so every form of string or typed value access
        // throws, both reads and writes.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getStringValue(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public String getStringValue(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setStringValue(java.lang.String)
     */
    public void setStringValue(String value) {
        // Writes throw just like reads, so nothing can be stored on this object apart from the
        // lazily cached path.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getTypedValue()
     */
    public XmlTypedValue getTypedValue() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setTypedValue(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public void setTypedValue(XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#isLexical()
     */
    public boolean isLexical() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getDeclaration()
     */
    public SmDataComponent getDeclaration() {
        // No schema declaration or type is attached, so schema lookups made through this object
        // throw rather than returning null.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setDeclaration(com.tibco.xml.schema.SmDataComponent)
     */
    public void setDeclaration(SmDataComponent declaration) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getType()
     */
    public SmType getType() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setType(com.tibco.xml.schema.SmType)
     */
    public void setType(SmType valueType) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getValidity()
     */
    public XmlValidity getValidity() {
        // Validity cannot be read or set here. Any validation result has to be recorded on the
        // real node, not on this location snapshot.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setValidity(com.tibco.xml.data.primitive.XmlValidity)
     */
    public void setValidity(XmlValidity validity) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPosition()
     */
    public int getPosition() {
        // No position among siblings is known. A path built by the helper comes from the parent
        // context instead.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#hasAttributes()
     */
    public boolean hasAttributes() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#hasChildren()
     */
    public boolean hasChildren() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getChildren()
     */
    public Iterator getChildren() {
        // Child iteration of every form throws, rather than returning an empty iterator. Callers
        // cannot assume that a childless node will give an empty iterator here.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getChildren(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getChildren(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getChildrenByName(com.tibco.xml.data.primitive.ExpandedName)
     */
    public Iterator getChildrenByName(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getChildNodes(com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlNodeList getChildNodes(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getChild(com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlTreeNode getChild(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getTreeNode()
     */
    public XmlTreeNode getTreeNode() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributes()
     */
    public Iterator getAttributes() {
        // Attribute and namespace iteration throw in the same way, whatever test is passed.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributes(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getAttributes(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getNamespaces()
     */
    public Iterator getNamespaces() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getNamespaces(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getNamespaces(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAncestorAxis()
     */
    public Iterator getAncestorAxis() {
        // None of the axis iterators, with or without a node test, are available. XPath evaluation
        // against this object fails at the first step that uses one.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAncestorAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getAncestorAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAncestorOrSelfAxis()
     */
    public Iterator getAncestorOrSelfAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAncestorOrSelfAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getAncestorOrSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getDescendantAxis()
     */
    public Iterator getDescendantAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getDescendantAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getDescendantAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getDescendantOrSelfAxis()
     */
    public Iterator getDescendantOrSelfAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getDescendantOrSelfAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getDescendantOrSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getFollowingAxis()
     */
    public Iterator getFollowingAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getFollowingAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getFollowingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getFollowingSiblingAxis()
     */
    public Iterator getFollowingSiblingAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getFollowingSiblingAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getFollowingSiblingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getParentAxis()
     */
    public Iterator getParentAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getParentAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getParentAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPrecedingAxis()
     */
    public Iterator getPrecedingAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPrecedingAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getPrecedingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPrecedingSiblingAxis()
     */
    public Iterator getPrecedingSiblingAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getPrecedingSiblingAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getPrecedingSiblingAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getSelfAxis()
     */
    public Iterator getSelfAxis() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getSelfAxis(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator getSelfAxis(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName)
     */
    public String getAttributeStringValue(ExpandedName name) {
        // Attribute values can be neither read nor written by name, so the nil and type-override
        // checks in XmlCursorSupport cannot run against this object.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setAttributeStringValue(com.tibco.xml.data.primitive.ExpandedName, java.lang.String)
     */
    public void setAttributeStringValue(ExpandedName name, String value) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue value,
            SmAttribute declaration) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNode#getAttributeNames()
     */
    public Enumeration getAttributeNames() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getFirstChild()
     */
    public XmlContext getFirstChild() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getFollowingSibling()
     */
    public XmlContext getFollowingSibling() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getLastChild()
     */
    public XmlContext getLastChild() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getPrecedingSibling()
     */
    public XmlContext getPrecedingSibling() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getParent()
     */
    public XmlContext getParent() {
        // Upward navigation throws even though a parent context is held. That parent is only
        // reachable indirectly, through the path getXPath builds from it.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlContext getAttribute(ExpandedName name) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getFirstAttribute()
     */
    public XmlContext getFirstAttribute() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getNextAttribute()
     */
    public XmlContext getNextAttribute() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getNamespace(java.lang.String)
     */
    public XmlContext getNamespace(String prefix) {
        // Namespace node lookups by prefix, first and next all throw, so namespace walking must be
        // done on the wrapped context.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getFirstNamespace()
     */
    public XmlContext getFirstNamespace() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getNextNamespace()
     */
    public XmlContext getNextNamespace() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
     */
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        // Prefix resolution throws UnsupportedOperationException rather than
        // PrefixNotFoundException. A caller that catches only the declared exception will not
        // catch this one.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getURI(java.lang.String)
     */
    public String getURI(String prefix) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(java.lang.String)
     */
    public String getPrefixForNamespaceURI(String URI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // The reverse lookup, from namespace to prefix, throws in the same way.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixes()
     */
    public Iterator getPrefixes() {
        throw new UnsupportedOperationException();
    }

    public Iterator getLocalPrefixes() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#snapshot()
     */
    public NamespaceContext snapshot() {
        // No namespace snapshot can be taken, so code that saves the in-scope prefixes of a
        // context cannot do so from this object.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getDefaultNamespaceForElementAndTypeNames()
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getDefaultNamespaceForFunctionNames()
     */
    public String getDefaultNamespaceForFunctionNames() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#newDocument()
     */
    public void newDocument() {
        // The methods that build documents and elements throw, so this object cannot act as a
        // factory for new nodes.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#getIndex()
     */
    public int getIndex() {
        // The index cannot be read or set, which keeps the object fixed to the location it was
        // built with.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#setIndex(int)
     */
    public void setIndex(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.context.XmlContext#createElement(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.context.XmlContext)
     */
    public XmlContext createElement(ExpandedName name, XmlContext context) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getItemKind()
     */
    public XmlItemKind getItemKind() {
        // The item-kind checks below throw instead of answering. Code that asks whether an item is
        // empty or a singleton before using it gets an exception, not false.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#isEmpty()
     */
    public boolean isEmpty() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#isSingleton()
     */
    public boolean isSingleton() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#isNodeSet()
     */
    public boolean isNodeSet() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#isAtomSet()
     */
    public boolean isAtomSet() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#size()
     */
    public int size() {
        // Neither size nor indexed access answers, so the object cannot be used as a sequence of
        // one.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getItem(int)
     */
    public XmlItem getItem(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlItem#getNode(int)
     */
    public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.channel.sequence.XmlSequenceProducer#serialize(com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void serialize(XmlSequenceHandler handler) throws SAXException {
        // All three serialize methods throw, so the object cannot be written to a sequence or
        // content handler. Its only output is the location and path.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlInfosetProducer#serialize(com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void serialize(XmlContentHandler handler) throws SAXException {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlInfosetProducer#serialize(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public void serialize(XmlContentHandler handler, XmlNodeTest test)
            throws SAXException {
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTreeNodeProvider#getNavigator()
     */
    public XmlTreeNodeNavigator getNavigator() {
        // No navigator is offered, and that is the last of the unsupported members. Only the
        // location getters, getXPath, getRoot, getLocator and getContext return values.
        throw new UnsupportedOperationException();
    }
}
