/*
 * Wraps another cursor and forwards calls to it, letting the caller replace the node's value
 * without writing to the wrapped tree. Once setStringValue gets a non-null string, or
 * setTypedValue a non-null value, the wrapper reports node type 3, which getNodeKind maps to TEXT,
 * and its string and typed values come from that override. Name, type, position, attribute,
 * namespace and navigation calls then throw UndefinedPropertyException. Passing null to either
 * setter clears the override and restores plain forwarding. Creation and removal methods throw
 * UnsupportedOperationException, so nodes cannot be created or removed through the wrapper.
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
 * Wraps a cursor without changing its structure. Its value can be overridden,
 * in which case the cursor acts as a text node carrying that value.
 */
public class OverridableXmlCursor extends XmlCursorBase {

    /**
     * The override value; null means no override. Any non-null value switches the wrapper into the
     * text-node mode that ensureNotOverridden and getNodeType check.
     */
    XmlTypedValue overrideValue = null;

    /**
     * The wrapped cursor, set by the constructor. Forwarded navigation moves act on it directly,
     * so moving the wrapper moves this cursor.
     */
    XmlCursor delegate = null;

    /**
     * Guard called first by each accessor that has no meaning for the text node the override
     * stands for. The exception carries getNodeKind(), which is TEXT at that point, since
     * getNodeType reports 3 while overridden.
     */
    private void ensureNotOverridden() {
        if (overrideValue != null) {
            throw new UndefinedPropertyException("name", getNodeKind());
        }
    }

    private static void unsupported() {
        throw new UnsupportedOperationException();
    }

    /* **************************************************
     * Property Accessors
     ***************************************************/

    public ExpandedName getName() {
        ensureNotOverridden();
        return delegate.getName();
    }

    public String getPrefix() {
        ensureNotOverridden();
        return delegate.getPrefix();
    }

    /**
     * Maps the numeric node type to a kind, so an overridden wrapper reports TEXT. A code not in
     * the table, such as 4, throws UnsupportedOperationException with the code in its message.
     */
    public XmlNodeKind getNodeKind() {
        switch (getNodeType()) {
        case 2: return XmlNodeKind.ATTRIBUTE;
        case 8: return XmlNodeKind.COMMENT;
        case 9: return XmlNodeKind.DOCUMENT;
        case 1: return XmlNodeKind.ELEMENT;
        case 13: return XmlNodeKind.NAMESPACE;
        case 7: return XmlNodeKind.PROCESSING_INSTRUCTION;
        case 3: return XmlNodeKind.TEXT;
        }
        throw new UnsupportedOperationException("nodeType="
            + getNodeType());
    }

    public short getNodeType() {
        // an overridden cursor reports itself as a text node (3)
        return overrideValue != null ? (short) 3 : delegate.getNodeType();
    }

    /**
     * Under an override, the value is serialized with this wrapper passed as the context rather
     * than the wrapped cursor.
     */
    public String getStringValue() {
        return overrideValue == null ?
                delegate.getStringValue() :
                    overrideValue.getSerializedForm(this);
    }

    public String getStringValue(XmlNodeTest test) {
        throw new UnsupportedOperationException();
    }

    /**
     * Stores the string as an untyped atomic value; null clears the override instead of storing an
     * empty value.
     */
    public void setStringValue(String str) {
        if (str != null) {
            overrideValue = new XmlUntypedAtomicValue(str); 
        } else {
            overrideValue = null;
        }
    }

    public XmlTypedValue getTypedValue() {
        return overrideValue == null ? delegate.getTypedValue() : overrideValue;
    }

    /**
     * Stores the given value as is, and null again clears the override.
     */
    public void setTypedValue(XmlTypedValue typedValue) {
        overrideValue = typedValue;
    }

    /**
     * Always false, with or without an override.
     */
    public boolean isLexical() {
        return false;
    }

    /**
     * Base URI, whitespace setting, validity and index forward without the guard. They still work
     * while overridden and report the wrapped node's settings.
     */
    public String getBaseURI() {
        return delegate.getBaseURI();
    }

    public boolean getPreserveWhitespace() {
        return delegate.getPreserveWhitespace();
    }

    /**
     * Declaration and type getters and setters throw while overridden. Otherwise the setters
     * change the wrapped cursor's state.
     */
    public SmDataComponent getDeclaration() {
        ensureNotOverridden();
        return delegate.getDeclaration();
    }

    public void setDeclaration(SmDataComponent context) {
        ensureNotOverridden();
        delegate.setDeclaration(context);
    }

    public SmType getType() {
        ensureNotOverridden();
        return delegate.getType();
    }

    public void setType(SmType type) {
        ensureNotOverridden();
        delegate.setType(type);
    }

    public XmlValidity getValidity() {
        return delegate.getValidity();
    }

    public void setValidity(XmlValidity value) {
        delegate.setValidity(value);
    }

    /* **************************************************
     * Cursor Position
     ***************************************************/

    public int getPosition() {
        ensureNotOverridden();
        return delegate.getPosition();
    }

    public boolean hasAttributes() {
        ensureNotOverridden();
        return delegate.hasAttributes();
    }

    public boolean hasChildren() {
        ensureNotOverridden();
        return delegate.hasChildren();
    }

    public String getAttributeStringValue(ExpandedName column) {
        ensureNotOverridden();
        return delegate.getAttributeStringValue(column);
    }

    public void setAttributeStringValue(ExpandedName column, String value) {
        ensureNotOverridden();
        delegate.setAttributeStringValue(column, value);
    }

    public XmlTypedValue getAttributeTypedValue(ExpandedName column) {
        ensureNotOverridden();
        return delegate.getAttributeTypedValue(column);
    }

    /**
     * The two-argument form forwards null as the attribute declaration.
     */
    public void setAttributeTypedValue(ExpandedName column, XmlTypedValue value) {
        ensureNotOverridden();
        delegate.setAttributeTypedValue(column, value, null);
    }

    public void setAttributeTypedValue(ExpandedName column, XmlTypedValue value, SmAttribute smAttribute) {
        ensureNotOverridden();
        delegate.setAttributeTypedValue(column, value, smAttribute);
    }

    public Enumeration getAttributeNames() {
        ensureNotOverridden();
        return delegate.getAttributeNames();
    }

    /**
     * Each attribute, namespace and tree move below forwards to the wrapped cursor and returns its
     * result. They are blocked while overridden, so an overridden wrapper cannot be moved, not
     * even back to its parent.
     */
    public boolean moveToAttribute(ExpandedName name) {
        ensureNotOverridden();
        return delegate.moveToAttribute(name);
    }

    public boolean moveToFirstAttribute() {
        ensureNotOverridden();
        return delegate.moveToFirstAttribute();
    }

    public boolean moveToNextAttribute() {
        ensureNotOverridden();
        return delegate.moveToNextAttribute();
    }

    public boolean moveToNamespace(String prefix) {
        ensureNotOverridden();
        return delegate.moveToNamespace(prefix);
    }

    public boolean moveToFirstNamespace() {
        ensureNotOverridden();
        return delegate.moveToFirstNamespace();
    }

    public boolean moveToNextNamespace() {
        ensureNotOverridden();
        return delegate.moveToNextNamespace();
    }

    public boolean moveToFirstChild() {
        ensureNotOverridden();
        return delegate.moveToFirstChild();
    }

    public boolean moveToFollowingSibling() {
        ensureNotOverridden();
        return delegate.moveToFollowingSibling();
    }

    public boolean moveToLastChild() {
        ensureNotOverridden();
        return delegate.moveToLastChild();
    }

    public boolean moveToPrecedingSibling() {
        ensureNotOverridden();
        return delegate.moveToPrecedingSibling();
    }

    public boolean moveToParent() {
        ensureNotOverridden();
        return delegate.moveToParent();
    }

    public void moveToRoot() {
        ensureNotOverridden();
        delegate.moveToRoot();
    }

    /**
     * The copy wraps what the wrapped cursor's clone returns but does not carry the override.
     * Cloning an overridden wrapper therefore yields one that reports the wrapped node's own type
     * and values.
     */
    public Object clone() {
        return new OverridableXmlCursor((XmlCursor)delegate.clone());
    }

    /* **************************************************
     * Cursor Position
     ***************************************************/
    
    public int getIndex() {
        return delegate.getIndex();
    }

    public void setIndex(int index) {
        delegate.setIndex(index);
    }

    /* **************************************************
     * Creation
     ***************************************************/

    public void newDocument(String baseURI) {
        unsupported();
    }

    public void createElement(ExpandedName childName, String typeURI, XmlCursor type) {
        unsupported();
    }

    public void createText(String value, XmlCursor type) {
        unsupported();
    }

    public void createText(XmlTypedValue typedValue, XmlCursor type) {
        // Serializes the value against this wrapper and hands it to createText(String), which
        // throws UnsupportedOperationException, so this form is unsupported as well.
        createText(typedValue.getSerializedForm(this), type);
    }

    public void setPrefixMapping(String prefix, String namespaceURI) {
        unsupported();
    }

    /* **************************************************
     * Misc
     ***************************************************/

    public void createComment(String comment, XmlCursor type) {
        unsupported();
    }

    public void createProcessingInstruction(String target, String data, XmlCursor type) {
        unsupported();
    }

    public void remove() {
        unsupported();
    }

    /* **************************************************
     * Namespaces
     ***************************************************/

    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Namespace lookups are blocked under an override, like the other node properties.
        ensureNotOverridden();
        return delegate.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        ensureNotOverridden();
        return delegate.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String prefix) {
        ensureNotOverridden();
        return delegate.getURI(prefix);
    }

    public Iterator getPrefixes() {
        ensureNotOverridden();
        return delegate.getPrefixes();
    }

    public Iterator getLocalPrefixes() {
        ensureNotOverridden();
        return delegate.getLocalPrefixes();
    }

    public NamespaceContext snapshot() {
        ensureNotOverridden();
        return delegate.snapshot();
    }

    /* **************************************************
     * Constructors
     ***************************************************/

    public OverridableXmlCursor(XmlCursor delegate) {
        this.delegate = delegate;
    }
}
