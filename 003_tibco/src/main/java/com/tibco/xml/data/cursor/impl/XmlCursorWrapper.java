/*
 * Presents another XmlCursor through the XmlCursor interface, forwarding naming, schema,
 * attribute, namespace and navigation calls to it, while letting a caller replace the node's
 * value. Once setStringValue or setTypedValue stores a non-null overrideValue, the cursor reports
 * itself as a text node carrying that value. Every member guarded by ensureNoOverride then throws
 * instead of forwarding, since a text node has no name, children, attributes or namespaces.
 * Clearing the value with a null argument restores full delegation. Tree-building and removal
 * operations throw UnsupportedOperationException.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.UndefinedPropertyException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursorBase;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlValidity;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * A read-only cursor that delegates to another cursor. Once a value has been set,
 * it presents itself as a text node holding that value.
 */
public class XmlCursorWrapper extends XmlCursorBase {

    /**
     * Receives every forwarded call; movement methods move this cursor, so the wrapper's position
     * is the delegate's position. The constructor accepts null, which surfaces as a
     * NullPointerException on the first call that reaches it.
     */
    XmlCursor delegate;

    /**
     * If non-null, replaces the delegate's value and makes this cursor a text node.
     */
    XmlTypedValue overrideValue = null;

    public XmlCursorWrapper(XmlCursor delegate) {
        this.delegate = delegate;
    }

    /**
     * Guard for members that have no meaning on the synthetic text node. It throws
     * UndefinedPropertyException tagged "name" whichever member called it, and the kind it reports
     * is always TEXT, because an override makes getNodeType return 3.
     */
    private void ensureNoOverride() {
        if (overrideValue != null) {
            throw new UndefinedPropertyException("name", getNodeKind());
        }
    }

    /**
     * Shared by the tree-mutation operations, which this wrapper does not offer.
     */
    private static void unsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExpandedName getName() {
        ensureNoOverride();
        return delegate.getName();
    }

    @Override
    public String getPrefix() {
        ensureNoOverride();
        return delegate.getPrefix();
    }

    /**
     * Maps the numeric code from getNodeType to the enum, so an override yields TEXT without a
     * separate check. Codes outside the seven listed throw, with the code in the message.
     */
    @Override
    public XmlNodeKind getNodeKind() {
        switch (getNodeType()) {
        case 2: // attribute
            return XmlNodeKind.ATTRIBUTE;
        case 8: // comment
            return XmlNodeKind.COMMENT;
        case 9: // document
            return XmlNodeKind.DOCUMENT;
        case 1: // element
            return XmlNodeKind.ELEMENT;
        case 13: // namespace
            return XmlNodeKind.NAMESPACE;
        case 7: // processing instruction
            return XmlNodeKind.PROCESSING_INSTRUCTION;
        case 3: // text
            return XmlNodeKind.TEXT;
        default:
            throw new UnsupportedOperationException("nodeType=" + getNodeType());
        }
    }

    @Override
    public short getNodeType() {
        // 3 is the code getNodeKind maps to TEXT; without an override the delegate's own code is
        // reported.
        return overrideValue != null ? (short) 3 : delegate.getNodeType();
    }

    @Override
    public String getStringValue() {
        // With an override, the string is the stored value's serialized form, and this wrapper is
        // passed as the serialization context.
        return (overrideValue == null) ? delegate.getStringValue() : overrideValue.getSerializedForm(this);
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#getStringValue(com.tibco.xml.data.primitive.XmlNodeTest)
     */
    @Override
    public String getStringValue(XmlNodeTest test) {
        // Throws whether or not an override is set; the no-argument form is the only string
        // accessor offered.
        throw new UnsupportedOperationException();
    }

    /**
     * A non-null string is stored as an untyped atomic value, and the delegate is never written.
     * For example, setStringValue("42") makes getNodeType return 3 and getTypedValue return that
     * value. Passing null clears the override and restores delegation.
     */
    @Override
    public void setStringValue(String str) {
        if (str != null) {
            overrideValue = new XmlUntypedAtomicValue(str);
        } else {
            overrideValue = null;
        }
    }

    @Override
    public XmlTypedValue getTypedValue() {
        // Returns the stored override exactly as set, otherwise whatever the delegate holds.
        return (overrideValue == null) ? delegate.getTypedValue() : overrideValue;
    }

    @Override
    public void setTypedValue(XmlTypedValue typedValue) {
        // Stored as given with no conversion; null clears the override, the same as
        // setStringValue(null).
        this.overrideValue = typedValue;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#isLexical()
     */
    @Override
    public boolean isLexical() {
        // Always false, whether or not an override is set.
        return false;
    }

    @Override
    public String getBaseURI() {
        // Not guarded, so base URI and whitespace handling keep reporting the delegate's values
        // even while an override is set.
        return delegate.getBaseURI();
    }

    @Override
    public boolean getPreserveWhitespace() {
        return delegate.getPreserveWhitespace();
    }

// data-only

    @Override
    public SmDataComponent getDeclaration() {
        ensureNoOverride();
        return delegate.getDeclaration();
    }

    @Override
    public void setDeclaration(SmDataComponent dc) {
        // Forwards the new declaration to the delegate, and is refused while an override is set.
        ensureNoOverride();
        delegate.setDeclaration(dc);
    }

    @Override
    public SmType getType() {
        ensureNoOverride();
        return delegate.getType();
    }

    @Override
    public void setType(SmType type) {
        ensureNoOverride();
        delegate.setType(type);
    }

    @Override
    public XmlValidity getValidity() {
        // Validity is read and written on the delegate in both states; neither accessor is
        // guarded.
        return delegate.getValidity();
    }

    @Override
    public void setValidity(XmlValidity validity) {
        delegate.setValidity(validity);
    }

    @Override
    public int getPosition() {
        // Position comes from the delegate and is refused on the synthetic text node.
        ensureNoOverride();
        return delegate.getPosition();
    }

// data-navigation

    @Override
    public boolean hasAttributes() {
        ensureNoOverride();
        return delegate.hasAttributes();
    }

    @Override
    public boolean hasChildren() {
        ensureNoOverride();
        return delegate.hasChildren();
    }

// attributes

    @Override
    public String getAttributeStringValue(ExpandedName name) {
        ensureNoOverride();
        return delegate.getAttributeStringValue(name);
    }

    @Override
    public void setAttributeStringValue(ExpandedName name, String str) {
        ensureNoOverride();
        delegate.setAttributeStringValue(name, str);
    }

    @Override
    public XmlTypedValue getAttributeTypedValue(ExpandedName name) {
        ensureNoOverride();
        return delegate.getAttributeTypedValue(name);
    }

    @Override
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue) {
        ensureNoOverride();
        // The two-argument form forwards to the delegate's three-argument form with a null
        // declaration.
        delegate.setAttributeTypedValue(name, typedValue, null);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#setAttributeTypedValue(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void setAttributeTypedValue(ExpandedName name, XmlTypedValue typedValue, SmAttribute declaration) {
        ensureNoOverride();
        delegate.setAttributeTypedValue(name, typedValue, declaration);
    }

    @Override
    public Enumeration getAttributeNames() {
        // Returns the delegate's enumeration as is.
        ensureNoOverride();
        return delegate.getAttributeNames();
    }

// data-movement

    @Override
    public boolean moveToAttribute(ExpandedName name) {
        // Each movement method moves the delegate itself and returns the delegate's success flag.
        // All of them are refused while an override is set, because the text node has no
        // attributes, namespaces or relatives to move to.
        ensureNoOverride();
        return delegate.moveToAttribute(name);
    }

    @Override
    public boolean moveToFirstAttribute() {
        ensureNoOverride();
        return delegate.moveToFirstAttribute();
    }

    @Override
    public boolean moveToNextAttribute() {
        ensureNoOverride();
        return delegate.moveToNextAttribute();
    }

    @Override
    public boolean moveToNamespace(String prefix) {
        ensureNoOverride();
        return delegate.moveToNamespace(prefix);
    }

    @Override
    public boolean moveToFirstNamespace() {
        ensureNoOverride();
        return delegate.moveToFirstNamespace();
    }

    @Override
    public boolean moveToNextNamespace() {
        ensureNoOverride();
        return delegate.moveToNextNamespace();
    }

    @Override
    public boolean moveToFirstChild() {
        ensureNoOverride();
        return delegate.moveToFirstChild();
    }

    @Override
    public boolean moveToFollowingSibling() {
        ensureNoOverride();
        return delegate.moveToFollowingSibling();
    }

    @Override
    public boolean moveToLastChild() {
        ensureNoOverride();
        return delegate.moveToLastChild();
    }

    @Override
    public boolean moveToPrecedingSibling() {
        ensureNoOverride();
        return delegate.moveToPrecedingSibling();
    }

    /**
     * A false result leaves the wrapper wherever the delegate stays, as with the other moves.
     */
    @Override
    public boolean moveToParent() {
        ensureNoOverride();
        return delegate.moveToParent();
    }

    @Override
    public void moveToRoot() {
        // Unlike the other moves, this reports nothing, so the caller cannot tell from it whether
        // a root was reached.
        ensureNoOverride();
        delegate.moveToRoot();
    }

// data-import

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#clone()
     */
    @Override
    public Object clone() {
        // Wraps a clone of the delegate but does not copy overrideValue, so the clone shows the
        // delegate's own kind and value until a value is set on it.
        return new XmlCursorWrapper((XmlCursor) delegate.clone());
    }

// data-export

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#getIndex()
     */
    @Override
    public int getIndex() {
        // Index access is not guarded and goes to the delegate even while an override is set.
        return delegate.getIndex();
    }

    @Override
    public void setIndex(int index) {
        delegate.setIndex(index);
    }

// operations

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#newDocument(String)
     */
    @Override
    public void newDocument(String baseURI) {
        // Each creation, prefix-mapping and removal operation below routes to unsupported().
        unsupported();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#createElement(com.tibco.xml.data.primitive.ExpandedName, java.lang.String, com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createElement(ExpandedName name, String prefix, XmlCursor to) {
        unsupported();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#createText(java.lang.String, com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createText(String value, XmlCursor to) {
        unsupported();
    }

    /**
     * @see com.tibco.xml.data.cursor.XmlCursor#createText(com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createText(XmlTypedValue value, XmlCursor to) {
        // Serializes the typed value with this cursor as context, then calls createText(String),
        // which in this class throws. A call therefore ends in UnsupportedOperationException after
        // serialization; a null value fails earlier.
        createText(value.getSerializedForm(this), to);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#setPrefixMapping(java.lang.String, java.lang.String)
     */
    @Override
    public void setPrefixMapping(String prefix, String namespaceURI) {
        unsupported();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#createComment(java.lang.String, com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createComment(String data, XmlCursor to) {
        unsupported();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#createProcessingInstruction(java.lang.String, java.lang.String, com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void createProcessingInstruction(String target, String data, XmlCursor to) {
        unsupported();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.cursor.XmlCursor#remove()
     */
    @Override
    public void remove() {
        unsupported();
    }

// NamespaceToPrefixResolver implementation

    /**
     * @see com.tibco.xml.data.primitive.NamespaceToPrefixResolver#getPrefixForNamespaceURI(String)
     */
    @Override
    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Namespace lookups use the delegate's scope and are refused on the synthetic text node.
        ensureNoOverride();
        return delegate.getPrefixForNamespaceURI(namespaceURI);
    }

// PrefixToNamespaceResolver implementation

    /**
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(String)
     */
    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        ensureNoOverride();
        return delegate.getNamespaceURIForPrefix(prefix);
    }

    /**
     * @param prefix
     * @return Namespace URI.
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
     */
    @Override
    public String getURI(String prefix) {
        // Same guard and delegation as getNamespaceURIForPrefix, exposed under the shorter name.
        ensureNoOverride();
        return delegate.getURI(prefix);
    }

    /**
     * @return Iterator over String objects.
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getPrefixes()
     */
    @Override
    public Iterator getPrefixes() {
        ensureNoOverride();
        // The iterators come straight from the delegate.
        return delegate.getPrefixes();
    }

    /**
     * @return Iterator over String objects.
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#getLocalPrefixes()
     */
    @Override
    public Iterator getLocalPrefixes() {
        ensureNoOverride();
        return delegate.getLocalPrefixes();
    }

    /**
     * @see com.tibco.xml.data.primitive.PrefixToNamespaceResolver#snapshot()
     */
    @Override
    public NamespaceContext snapshot() {
        // The snapshot is taken from the delegate, so it reflects the delegate's namespace scope
        // at this moment.
        ensureNoOverride();

        return delegate.snapshot();
    }
}
