package com.tibco.xml.data.impl;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

/**
 * An XmlEmitter that writes a newline and indentation before each element
 * it opens, and before the closing tag of each element that had content
 * other than plain directly-following text.
 *
 */
public class IndentXmlEmitter implements XmlEmitter {

    private XmlEmitter delegate;

    /**
     * Constructor.
     */
    public IndentXmlEmitter(XmlEmitter emitter) {
        super();
        if (emitter == null) {
            throw new IllegalArgumentException("No base emitter");
        }
        this.delegate = emitter;
    }

    /**
     * Namespace operation.
     * See {@link XmlEmitter#declareNamespace(String, String)}.
     */
    public String declareNamespace(String namespaceURI, String prefix) throws IllegalArgumentException {
        return delegate.declareNamespace(namespaceURI, prefix);
    }

    /**
     * Namespace operation.
     * See {@link XmlEmitter#getPrefixForNamespaceURI(String)}.
     */
    public String getPrefixForNamespaceURI(
        String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {

        return delegate.getPrefixForNamespaceURI(namespaceURI);
    }

    /**
     * Namespace operation.
     * See {@link XmlEmitter#getNamespaceURIForPrefix(String)}.
     */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return delegate.getNamespaceURIForPrefix(prefix);
    }

    /**
     * Element position.
     * See {@link XmlEmitter#getCurrentPosition()}.
     * @return The top-most expanded name on the stack of open elements.
     */
    public ExpandedName getCurrentPosition() {
        return delegate.getCurrentPosition();
    }

    /**
     * Mark up.
     * See {@link XmlEmitter#xmlDeclaration(String, String,boolean)}.
     */
    public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone) throws IllegalStateException, IllegalArgumentException {
        return delegate.xmlDeclaration(version, encoding, standalone);
    }

    /**
     * Mark up.
     * See {@link XmlEmitter#textDeclaration(String, String)}.
     */
    public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException, IllegalArgumentException {
        return delegate.textDeclaration(version, encoding);
    }

    /**
     * Mark up.
     * See {@link XmlEmitter#docType(String, String, String, String)}.
     */
    public XmlEmitter docType(String rootName, String publicID, String systemID, String internalSubset) throws IllegalStateException, IllegalArgumentException {
        return delegate.docType(rootName, publicID, systemID, internalSubset);
    }

    /**
     * Element operation.
     * See {@link XmlEmitter#openElement(ExpandedName)}.
     */
    public XmlEmitter openElement(ExpandedName expandedName) throws IllegalStateException, IllegalArgumentException {
        // Add a NEWLINE first:
        delegate.text(NEWLINE + getIndent());
        increaseIndent();
        elementOpen = true;                     // so we delay the indentation of the closing element until we've had some text etc.
        return delegate.openElement(expandedName);
    }

    /**
     * Attribute operation.
     * See {@link XmlEmitter#attribute(ExpandedName, String)}.
     */
    public XmlEmitter attribute(ExpandedName expandedName, String value) {
        return delegate.attribute(expandedName, value);
    }

    /**
     * Simple attribute operation.
     * See {@link XmlEmitter#attribute(String, String)}.
     */
    public XmlEmitter attribute(String localName, String value) throws IllegalStateException, IllegalArgumentException {
        return delegate.attribute(localName, value);
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#text(String)}.
     */
    public XmlEmitter text(String content) {
        if (!elementOpen && content != null) {
            // Add a NEWLINE first:
            delegate.text(NEWLINE + getIndent());
        }
        return delegate.text(content);
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#cdata(String)}.
     */
    public XmlEmitter cdata(String content) throws IllegalArgumentException {
        if (!elementOpen) {
            // Add a NEWLINE first:
            delegate.text(NEWLINE + getIndent());
        }
        return delegate.cdata(content);
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#comment(String)}.
     */
    public XmlEmitter comment(String comment) throws IllegalArgumentException {
        if (!elementOpen) {
            // Add a NEWLINE first:
            delegate.text(NEWLINE + getIndent());
        }
        return delegate.comment(comment);
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#pi(String, String)}.
     */
    public XmlEmitter pi(String target, String data) throws IllegalArgumentException {
        if (!elementOpen) {
            // Add a NEWLINE first:
            delegate.text(NEWLINE + getIndent());
        }
        return delegate.pi(target, data);
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#entityRef(String)}.
     */
    public XmlEmitter entityRef(String name) throws IllegalArgumentException {
        return delegate.entityRef(name);
    }

    /**
     * Element operation.
     * See {@link XmlEmitter#closeElement()}.
     */
    public XmlEmitter closeElement() throws IllegalStateException {
        decreaseIndent();   // before we write the closing tag
        if (!elementOpen) { // the element had other content, so indent the closing tag
             delegate.text(NEWLINE + getIndent());
        }
        elementOpen = false;
        return delegate.closeElement();
    }

    //////////////////////////////////////////////////////////////////////////
    ///////// Implementation

    private StringBuffer indentBuffer = new StringBuffer();
    
    private boolean elementOpen; // serves to indentation adjustment for opening and closing tags.
    
    private static final String INDENT_UNIT = "    ";
    private static final String NEWLINE = "\n";
    
    private String getIndent() {
        return indentBuffer.toString();
    }

    private void increaseIndent() {
        indentBuffer.append(INDENT_UNIT);
    }
    
    private void decreaseIndent() {
        indentBuffer.setLength(indentBuffer.length()-INDENT_UNIT.length());
    }
}
