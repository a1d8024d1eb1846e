/*
 * Exposes an XmlContentHandler as an XmlContentSerializer. Every content event is passed unchanged
 * to the delegate, while a private namespace context tracks the prefix mappings so that the
 * resolver methods can answer lookups for the current point in the stream. Frames follow the same
 * order as the element events: a prefixMapping opens the upcoming element's frame, namespacePushed
 * keeps startElement from pushing a second one, and endElement pops it. Every output configuration
 * setter throws UnsupportedOperationException.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.xquery.helpers.BackgroundSerializationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class XmlContentSerializerOverXmlContentHandler implements XmlContentSerializer {
    /**
     * Receives every content event unchanged.
     */
    XmlContentHandler delegate;
    /**
     * Mirrors the prefix mappings seen so far, one frame per open element, and serves only the
     * resolver methods.
     */
    MutableNamespaceContext namespaceContext;
    /**
     * True only between a prefixMapping that opened a frame and the startElement that takes that
     * frame over.
     */
    boolean namespacePushed;

    public XmlContentSerializerOverXmlContentHandler(XmlContentHandler delegate_,
            NamespaceContext ctx) {
        delegate = delegate_;
        // With a null ctx the lookups start empty; otherwise the context is built from ctx, so
        // bindings given by the caller resolve even at the root.
        namespaceContext = (ctx == null) ? new DefaultNamespaceContext()
                : new DefaultNamespaceContext(ctx);
    }

    // XmlContentSerializer config
    @Override
    public void setMethod(ExpandedName m) {
        unsupported();
    }

    @Override
    public void setVersion(String s) {
        unsupported();
    }

    @Override
    public void setEncoding(String s) {
        unsupported();
    }

    @Override
    public void setOmitXmlDeclaration(Boolean b) {
        unsupported();
    }

    @Override
    public void setStandalone(Boolean b) {
        unsupported();
    }

    @Override
    public void setCDATASectionElements(ExpandedName[] m) {
        unsupported();
    }

    @Override
    public void setDoctypeSystem(String s) {
        unsupported();
    }

    @Override
    public void setDoctypePublic(String s) {
        unsupported();
    }

    @Override
    public void setIndent(Boolean m_indent) {
        unsupported();
    }

    @Override
    public void setIndentChars(String indentChars) {
        unsupported();
    }

    @Override
    public void setMediaType(String mediaType) {
        unsupported();
    }

    @Override
    public void setEscapeUriAttributes(Boolean m_escapeUriAttributes) {
        unsupported();
    }

    @Override
    public void setLegacyMode(boolean legacyMode) {
        unsupported();
    }

    /**
     * Shared by all the configuration setters so that each rejects its call the same way.
     */
    private static void unsupported() {
        throw new UnsupportedOperationException();
    }

    // XmlContentHandler
    @Override
    public void setDocumentLocator(Locator locator) {
        delegate.setDocumentLocator(locator);
    }

    @Override
    public void endDocument() throws SAXException {
        delegate.endDocument();
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        delegate.skippedEntity(name);
    }

    @Override
    public void startDocument() throws SAXException {
        // Only the flag is reset; the namespace context keeps its frames, including those built
        // from ctx.
        namespacePushed = false;
        delegate.startDocument();
    }

    @Override
    public void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        // Reuses the frame that prefixMapping opened, or pushes an empty one, so that every
        // element owns exactly one frame for endElement to pop.
        if (!namespacePushed) {
            namespaceContext.pushNamespaceContext();// conditionally push empty namespace
        } else {
            namespacePushed = false;
        }
        // The delegate receives the ExpandedName itself; this class does no prefix resolution on
        // element names.
        delegate.startElement(name, decl, type);
    }

    @Override
    public void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        // The event is forwarded before the element's frame is removed from the mirror.
        delegate.endElement(name, decl, type);
        namespaceContext.popNamespaceContext();
        // Cleared so a stray flag cannot make the next element skip its push.
        namespacePushed = false;
    }

    @Override
    public void attribute(ExpandedName name, String value, SmAttribute decl) throws SAXException {
        delegate.attribute(name, value, decl);
    }

    @Override
    public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute decl)
            throws SAXException {
        delegate.attribute(name, typval, decl);
    }

    @Override
    public void text(String strval, boolean disableOutputEscaping) throws SAXException {
        delegate.text(strval, disableOutputEscaping);
    }

    @Override
    public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
        delegate.text(typval, disableOutputEscaping);
    }

    @Override
    public void ignorableWhitespace(String text, boolean disableOutputEscaping)
            throws SAXException {
        delegate.ignorableWhitespace(text, disableOutputEscaping);
    }

    @Override
    public void processingInstruction(String name, String value) throws SAXException {
        delegate.processingInstruction(name, value);
    }

    @Override
    public void comment(String text) throws SAXException {
        delegate.comment(text);
    }

    @Override
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // The first mapping for an element opens its frame, and later mappings before the same
        // startElement join that frame.
        if (!namespacePushed) {
            namespaceContext.pushNamespaceContext();// conditionally push empty namespace
            namespacePushed = true;
        }
        // The binding is recorded in the mirror and then forwarded, so the delegate still sees
        // every mapping.
        namespaceContext.add(prefix, uri);
        delegate.prefixMapping(prefix, uri);
    }

    @Override
    public String getPrefixForNamespaceURI(String URI)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Lookups reflect the bindings of the currently open elements plus any from the
        // constructor's ctx.
        return namespaceContext.getPrefixForNamespaceURI(URI);
    }

    @Override
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return namespaceContext.getNamespaceURIForPrefix(prefix);
    }

    @Override
    public String getURI(String name) {
        // Resolution is delegated to NoNamespace, using the tracked context.
        return NoNamespace.getURI(name, namespaceContext);
    }

    @Override
    public String getDefaultNamespaceForElementAndTypeNames() {
        // Both default namespaces come from the shared BackgroundSerializationContext instance.
        return BackgroundSerializationContext.getInstance()
                .getDefaultNamespaceForElementAndTypeNames();
    }

    @Override
    public String getDefaultNamespaceForFunctionNames() {
        return BackgroundSerializationContext.getInstance().getDefaultNamespaceForFunctionNames();
    }

}
