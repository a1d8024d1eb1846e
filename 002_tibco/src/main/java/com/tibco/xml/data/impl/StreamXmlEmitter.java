package com.tibco.xml.data.impl;

import com.tibco.io.xml.XMLStreamReader;
import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * An emitter that produces XML text directly onto an output buffer or
 * stream. It checks for the legality of the calls it receives, but has no
 * special knowledge of schemas or any other description systems. It maintains
 * a namespace scope stack to make it possible to create element and attribute
 * names from namespace URI/local name pairs.
 */
public class StreamXmlEmitter implements XmlEmitter {
    private OutputStream outputStream;
    private Writer writer;
    private boolean documentStarted;
    private boolean startTagOpen;
    private boolean namespaceScopePending;
    private LinkedList elementStack;
    private DefaultNamespaceContext namespaceContext;

    /**
     * Constructor.
     * @param os An output stream to receive the emitted XML in its encoded form.
     * @param encoding A string designating the encoding for the XML output,
     *                 or null, if the default (UTF-8) is to be used.
     */
    public StreamXmlEmitter(OutputStream os, String encoding) {
        super();
        if (os == null) {
            throw new IllegalArgumentException("No output stream supplied");
        }
        this.outputStream = os;
        initialize(encoding);
    }

    /**
     * Constructor.
     * @param w A writer to receive the character form of the emitted XML.
     * @param encoding A string designating the encoding for the XML output,
     *                 or null, if the default (UTF-8) is to be used.
     */
    public StreamXmlEmitter(Writer w, String encoding) {
        super();
        if (w == null) {
            throw new IllegalArgumentException("No writer supplied");
        }
        this.writer = w;
        initialize(encoding);
    }

    private void initialize(String enc) {
        namespaceContext = new DefaultNamespaceContext();
        namespaceScopePending = true;
        elementStack = new LinkedList();
        if (enc == null || enc.length() == 0) {
            enc = "UTF-8";
        }
        try {
            "".getBytes(XMLStreamReader.getJavaEncodingName(enc));
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
        encoding = enc;
    }

    /**
     * Namespace operation.
     * See {@link XmlEmitter#getPrefixForNamespaceURI(String)}.
     * @param namespaceURI The namespace URI to be looked up
     */
    public String getPrefixForNamespaceURI(
        String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {

        return namespaceContext.getPrefixForNamespaceURI(namespaceURI);
    }

    /**
     * Namespace operation.
     * See {@link XmlEmitter#getNamespaceURIForPrefix(String)}.
     * @param prefix The prefix to be looked up (intended for use before declaration)
     */
    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.normalizeNamespaceURI(
            namespaceContext.getNamespaceURIForPrefix(prefix));
    }

    /**
     * Provide an initial particle for generated namespace prefixes. The value
     * supplied is exclusively for use with generated namespace prefixes.
     * 
     * @param prefix the supplied particle.
     */
    public void setDefaultPrefixParticle(String prefix) {
        defaultPrefix = prefix;
    }

    /**
     * Namespace operation.
     * See {@link XmlEmitter#declareNamespace(String, String)}
     * @param namespaceURI The namespace to be declared if it's not already in
     *                     the current scope.
     * @param prefix The prefix to designate the namespace if a declaration is
     *               necessary. If this argument is null, a
     *               prefix will be automatically generated based on the value
     *               of defaultPrefixParticle.
     * @return A valid prefix for reference to the namespace URI.
     */
    public String declareNamespace(String namespaceURI, String prefix) throws IllegalArgumentException {
        namespaceURI = NoNamespace.normalizeNamespaceURI(namespaceURI);
        if (NoNamespace.isNoNamespaceURI(namespaceURI) && (prefix != null && prefix.length() != 0)) {
            // No namespace as the default namespace case:
            throw new IllegalArgumentException("Only the default namespace may be undeclared");
        }
        if (namespaceScopePending) {
            namespaceContext.pushNamespaceContext();
            namespaceScopePending = false;
        }
        if (prefix == null) {   // Ask namespace table for a prefix if one is not supplied
            try {
                return namespaceContext.getPrefixForNamespaceURI(namespaceURI);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                prefix = generateUniquePrefix();
            }
        } else {                // Check for reuse of prefix for another namespace:
            Iterator localPrefixes = namespaceContext.getLocalPrefixes();
            while (localPrefixes.hasNext()) {
                String localPrefix = (String)localPrefixes.next();
                if (localPrefix.equals(prefix)) {
                    throw new IllegalArgumentException("Prefix reuse on a single element");
                }
            }
            try {
                String localNamespace = NoNamespace.normalizeNamespaceURI(namespaceContext.getNamespaceURIForPrefix(prefix));
                if (namespaceURI != null && namespaceURI.equals(localNamespace)
                    || NoNamespace.isNoNamespaceURI(namespaceURI)
                    && NoNamespace.isNoNamespaceURI(localNamespace)) {
                    // it's already declared:
                    return prefix;
                }
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
            }
        }
        namespaceContext.add(prefix, namespaceURI);
        return prefix;
    }

    /**
     * Element position.
     * See {@link XmlEmitter#getCurrentPosition()}.
     * @return The top-most expanded name on the stack of open elements.
     */
    public ExpandedName getCurrentPosition() {
        return (ExpandedName)elementStack.getLast();
    }

    /**
     * Mark up.
     * See {@link XmlEmitter#xmlDeclaration(String, String,boolean)}.
     */
    public XmlEmitter xmlDeclaration(
        String version, String encoding, boolean standalone)
            throws IllegalStateException, IllegalArgumentException {

        if (documentStarted) {
            throw new IllegalStateException("XML declaration must be the first entity in the file.");
        }
        if (version == null || version.equals("")) {
            throw new IllegalArgumentException("No version supplied for XML declaration");
        }
        if (!version.equals("1.0")) {
            throw new IllegalArgumentException("Invalid version number in XML declaration");
        }
        if (encoding == null || encoding.equals("")) {
            encoding = this.encoding;
        }
        try {
            "".getBytes(XMLStreamReader.getJavaEncodingName(encoding));
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
        ensureWriter();
        writeRaw("<?xml version=\"" + version + "\" ");
        writeRaw("encoding=\"" + encoding + "\" ");
        if (standalone) {
            writeRaw("standalone=\"" + standalone + "\" ");
        }
        writeRaw("?>");
        documentStarted = true;
        return this;
    }

    /**
     * Mark up.
     * See {@link XmlEmitter#textDeclaration(String, String)}.
     */
    public XmlEmitter textDeclaration(
        String version, String encoding)
            throws IllegalStateException, IllegalArgumentException {

        if (documentStarted) {
            throw new IllegalStateException("Text declaration must be the first entity in the file.");
        }
        if (encoding == null || encoding.equals("")) {
            encoding = this.encoding;
        }
        try {
            "".getBytes(XMLStreamReader.getJavaEncodingName(encoding));
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex.getMessage());
        }
        ensureWriter();
        writeRaw("<?xml ");
        if (version != null) {
            if (!version.equals("1.0")) {
                throw new IllegalArgumentException("Invalid version number in XML declaration");
            }
            writeRaw("version=\"" + version + "\" ");
        }
        writeRaw("encoding=\"" + XMLStreamReader.getXMLEncodingName(encoding) + "");
        documentStarted = true;
        return this;
    }

    /**
     * Mark up.
     * See {@link XmlEmitter#docType(String, String, String, String)}.
     */
    public XmlEmitter docType(String rootName, String publicID, String systemID, String internalSubset) throws IllegalStateException, IllegalArgumentException {
        writeRaw("<!DOCTYPE " + rootName);
        if (publicID != null) {
            writeRaw(" PUBLIC \"" + publicID + "\" \"" + systemID + "\"");
        } else if (systemID != null) {
            writeRaw(" SYSTEM \"" + systemID + "\"");
        }
        if (internalSubset != null) {
            writeRaw("[" + internalSubset + "]");
        }
        writeRaw(">");
        return this;
    }

    /**
     * Element operation.
     * See {@link XmlEmitter#openElement(ExpandedName)}.
     */
    public XmlEmitter openElement(ExpandedName expandedName) throws IllegalStateException, IllegalArgumentException {
        if (!documentStarted) {
            ensureWriter();
            documentStarted = true;
        }
        if (startTagOpen) {
            closeStartTag();
        }
        if (namespaceScopePending) {
            namespaceContext.pushNamespaceContext();
            namespaceScopePending = false;
        }
        writeRaw("<" + qualifiedName(expandedName));
        // Now write the namespace declarations created *by this element*:
        Iterator localPrefixes = namespaceContext.getLocalPrefixes();
        while (localPrefixes.hasNext()) {
            String prefix = (String)localPrefixes.next();
            String localNamespaceURI = null;
            try {
                localNamespaceURI = namespaceContext.getNamespaceURIForPrefix(prefix);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new IllegalStateException("Prefix defined for undefined namespace");
            }
            if (localNamespaceURI == null) localNamespaceURI = "";
            if ("".equals(prefix)) {    // default namespace
                writeRaw("" + localNamespaceURI + "\"");
            } else {                    // normal prefixed namespace
                writeRaw("" + prefix + "=\"" + localNamespaceURI + "\"");
            }
        }
        namespaceScopePending = true;
        elementStack.addLast(expandedName);
        startTagOpen = true;
        return this;
    }

    /**
     * Attribute operation.
     * See {@link XmlEmitter#attribute(ExpandedName, String)}.
     */
    public XmlEmitter attribute(ExpandedName expandedName, String value) throws IllegalStateException, IllegalArgumentException {
        if (!documentStarted || !startTagOpen) {
            throw new IllegalStateException("An attribute must appear within an element open tag");
        }
        String qName = qualifiedName(expandedName);
        if (!NoNamespace.isNoNamespaceURI(expandedName.getNamespaceURI()) && "".equals(QName.getPrefix(qName))) {
            throw new IllegalStateException("Can't find a non-empty prefix for attribute: " + expandedName);
        }
        writeRaw(" " + qName + "=\"" + XMLStringUtilities.escapeAttChars(value) + "\"");
        return this;
    }

    /**
     * Simple attribute operation.
     * See {@link XmlEmitter#attribute(String, String)}.
     */
    public XmlEmitter attribute(String localName, String value) throws IllegalStateException, IllegalArgumentException {
        return attribute(ExpandedName.makeName(null, localName), value);
    }

    /**
     * Character data content operation.
     * See {@link XmlEmitter#text(String)}.
     */
    public XmlEmitter text(String content) {
        if (!documentStarted) {
            ensureWriter();
            documentStarted = true;
        }
        if (startTagOpen) {
            closeStartTag();
        }
        if (content == null) {
            return this;
        }
        if (containsInvalidChar(content)) {
            throw new IllegalArgumentException("Invalid text content");
        }
        content = XMLStringUtilities.escapeElementChars(content);
        writeRaw(content);
        return this;
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#comment(String)}.
     */
    public XmlEmitter comment(String comment) throws IllegalArgumentException {
        if (!documentStarted) {
            ensureWriter();
            documentStarted = true;
        }
        if (startTagOpen) {
            closeStartTag();
        }
        if (comment.indexOf("--") >= 0 || containsInvalidChar(comment)) {
            throw new IllegalArgumentException("Illegal content in comment");
        }
        writeRaw("<!--" + comment + "-->");
        return this;
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#entityRef(java.lang.String)}.
     */
    public XmlEmitter entityRef(String name) throws IllegalArgumentException {
        if (!documentStarted) {
            ensureWriter();
            documentStarted = true;
        }
        if (startTagOpen) {
            closeStartTag();
        }
        writeRaw("&" + name + ";");
        return this;
    }

    private void ensureWriter() throws IllegalArgumentException {
        if (writer == null) {
            try {
                writer = new BufferedWriter(new OutputStreamWriter(outputStream, encoding));
            } catch (UnsupportedEncodingException ex) {
                throw new IllegalArgumentException(ex.getMessage());
            }
        }
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#cdata(String)}.
     */
    public XmlEmitter cdata(String content) throws IllegalArgumentException {
        if (!documentStarted) {
            ensureWriter();
            documentStarted = true;
        }
        if (startTagOpen) {
            closeStartTag();
        }
        if (containsInvalidChar(content) || content.indexOf("]]>") >= 0) {
            throw new IllegalArgumentException("Invalid content in CData section");
        }
        writeRaw("<![CDATA[" + content + "]]>");
        return this;
    }

    /**
     * Element content operation.
     * See {@link XmlEmitter#pi(String, String)}.
     */
    public XmlEmitter pi(String target, String data) throws IllegalArgumentException {
        if (!documentStarted) {
            ensureWriter();
            documentStarted = true;
        }
        if (startTagOpen) {
            closeStartTag();
        }
        if (target == null || target.toLowerCase().startsWith("xml") || data.indexOf("?>") >= 0 || containsInvalidChar(data)) {
            throw new IllegalArgumentException("Invalid target or data for processing instruction");
        }
        writeRaw("<?" + target + " " + data + "?>");
        return this;
    }

    /**
     * Element operation.
     * See {@link XmlEmitter#closeElement()}.
     */
    public XmlEmitter closeElement() throws IllegalStateException {
        if (!documentStarted) {
            throw new IllegalStateException("Cannot close element; none open");
        }
        if (startTagOpen) {
            closeStartTag();
        }
        writeRaw("</" + qualifiedName((ExpandedName)elementStack.removeLast()) + ">");
        // Pop the namespace declarations made here:
        namespaceContext.popNamespaceContext();
        namespaceScopePending = true;
        return this;
    }

    ////////////////////////////////////////////////////////////////////////
    // Implementation

    private void writeRaw(String string) {
        try {
            writer.write(string);
            writer.flush();
        } catch (IOException ex) {
            throw new IllegalStateException("Exception occurred during write: " + ex.getMessage());
        }
    }

    private void closeStartTag() {
        writeRaw(">");
        startTagOpen = false;
    }

    private String qualifiedName(ExpandedName expandedName) {
        String localName = expandedName.getLocalName();
        if (!NoNamespace.isNoNamespaceURI(expandedName.getNamespaceURI())) {
            try {
                String prefix = namespaceContext.getPrefixForNamespaceURI(expandedName.getNamespaceURI());
                if (!"".equals(prefix)) {
                    localName = prefix + ":" + localName;
                }
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new IllegalStateException("No prefix defined for namespace " + expandedName.getNamespaceURI());
            }
        }
        return localName;
    }

    private boolean containsInvalidChar(String string) {
        for (int i = 0; i < INVALID_CHARS.length; i++) {
            if (string.indexOf(INVALID_CHARS[i]) >= 0) {
                return true;
            }
        }
        return false;
    }

    // Appends an increasing number to the default particle until the prefix is unbound.
    private String generateUniquePrefix() {
        int suffix = 1;
        String prefix = defaultPrefix;
        boolean notFound = true;
        while (notFound) {
            try {
                namespaceContext.getNamespaceURIForPrefix(prefix);
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                return prefix;
            }
            prefix = defaultPrefix + suffix;
            suffix++;
        }
        return prefix;
    }

    private String defaultPrefix = "";
    private String encoding;
    private final static char[] INVALID_CHARS = "".toCharArray();
}
