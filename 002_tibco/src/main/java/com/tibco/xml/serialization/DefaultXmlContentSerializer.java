/*
 * Serializes XML content events to a Writer or OutputStream through a chain. Each content event
 * goes to the conditioning filter, which forwards it either straight to the content writer or to
 * an indenter that wraps the writer. Output-format settings (method, version, doctype, CDATA
 * elements, atomic value serializer) go directly to the writer, while namespace prefix options go
 * to the filter. setIndent swaps the filter's downstream handler, so it changes only events sent
 * after the call; setIndentChars may come before or after it. Sequence, fragment and namespace
 * events are dropped, and atom throws.
 */
package com.tibco.xml.serialization;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.impl.XmlContentConditioningFilter2;
import com.tibco.xml.serialization.impl.XmlContentWriter;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An XML serializer which passes content through a conditioning filter and an
 * optional indenter into an {@link XmlContentWriter} over a {@link Writer} or
 * {@link OutputStream}.
 * <p>
 * Atomic values are not supported via {@link #atom(XmlAtomicValue)}. The way
 * typed values are written can be changed using
 * {@link #setAtomicValueSerializer(XmlAtomicValueSerializer)}.
 * </p>
 */
public class DefaultXmlContentSerializer implements OutputConfigHandler4, XmlContentSerializer3 {
    /**
     * Conditioning filter and underlying writer.
     */
    private final XmlContentConditioningFilter2 contentFilter;
    /**
     * The end of the chain: the filter's direct route and the indenter both write into it.
     */
    private final XmlContentWriter contentWriter;

    /**
     * Non-null only while indenting is on; during that time the filter sends events here, and the
     * indenter forwards them to contentWriter.
     */
    private DefaultXmlContentIndenter indenter = null;

    /**
     * Kept so that indent characters set before setIndent(true) still reach the indenter created
     * at that point.
     */
    private String indentChars = null;

    /**
     * Constructor which takes a Writer.
     *
     * @param writer Writer to serialize to
     */
    public DefaultXmlContentSerializer(Writer writer) {
        // The null encoding is passed through to the content writer unchanged.
        this(writer, null);
    }

    /**
     * Construct a serializer over a java.io.Writer with the given encoding.
     *
     * @param writer Writer to serialize to.
     * @param encoding Encoding passed to the underlying writer; may be null.
     */
    public DefaultXmlContentSerializer(Writer writer, String encoding) {
        contentWriter = new XmlContentWriter(writer, encoding);
        // The writer must exist first, because the filter is built with the writer as its
        // downstream handler.
        contentFilter = new XmlContentConditioningFilter2(contentWriter);
    }

    public DefaultXmlContentSerializer(OutputStream os, String encoding) throws UnsupportedEncodingException {
        // Only the XmlContentWriter constructor here can raise the declared
        // UnsupportedEncodingException.
        contentWriter = new XmlContentWriter(os, encoding);
        contentFilter = new XmlContentConditioningFilter2(contentWriter);
    }

    /**
     * Sets the output method on the underlying writer.
     */
    public void setMethod(ExpandedName method) {
        // Writer-level options bypass both the filter and the indenter, so they apply whatever the
        // indent setting is.
        contentWriter.setMethod(method);
    }

    public void setVersion(String version) {
        contentWriter.setVersion(version);
    }

    public void setEncoding(String encoding) {
        // The encoding is fixed when the writer is constructed; ignored here.
    }

    public void setOmitXmlDeclaration(Boolean b) {
        contentWriter.setOmitXmlDeclaration(b);
    }

    public void setStandalone(Boolean b) {
        contentWriter.setStandalone(b);
    }

    public void setDoctypeSystem(String s) {
        contentWriter.setDoctypeSystem(s);
    }

    public void setDoctypePublic(String s) {
        contentWriter.setDoctypePublic(s);
    }

    public void setCDATASectionElements(ExpandedName[] cdataElements) {
        contentWriter.setCDATASectionElements(cdataElements);
    }

    /**
     * A null Boolean is treated as false, so indenting is turned off.
     */
    public void setIndent(Boolean b) {
        if (b != null) {
            configureIndent(b.booleanValue());
        } else {
            configureIndent(false);
        }
    }

    /**
     * Turning indenting on builds a new indenter every time, dropping the depth state of any
     * earlier one. Turning it off reconnects the filter straight to the writer.
     */
    private void configureIndent(boolean indent) {
        if (indent) {
            indenter = new DefaultXmlContentIndenter(contentWriter);
            if (indentChars != null) {
                indenter.setIndentChars(indentChars);
            }
            contentFilter.setXmlContentHandler(indenter);
        } else {
            indenter = null;
            contentFilter.setXmlContentHandler(contentWriter);
        }
    }

    /**
     * The field is stored before any check. The indenter rejects a string that is not whitespace
     * with IllegalArgumentException, either right away or when indenting is next turned on.
     */
    public void setIndentChars(String indentChars) {
        this.indentChars = indentChars;
        if (indenter != null) {
            indenter.setIndentChars(indentChars);
        }
    }

    public void setMediaType(String s) {
        contentWriter.setMediaType(s);
    }

    public void setEscapeUriAttributes(Boolean b) {
        contentWriter.setEscapeUriAttributes(b);
    }

    /**
     * Legacy mode installs the XPath 1.0 serializer. Turning it off sets the serializer to null,
     * which also clears any serializer given earlier through setAtomicValueSerializer.
     */
    public void setLegacyMode(boolean b) {
        if (b) {
            contentWriter.setAtomicValueSerializer(XPath10Serializer.getInstance());
        } else {
            contentWriter.setAtomicValueSerializer(null);
        }
    }

    public void setAtomicValueSerializer(XmlAtomicValueSerializer avs) {
        contentWriter.setAtomicValueSerializer(avs);
    }

    public void setNamespaceMappingPreference(String prefix, String ns) {
        // Namespace options go to the filter, which sees every event before the writer does.
        contentFilter.setNamespaceMappingPreference(prefix, ns);
    }

    public void setOrderPrefixMappings(boolean b) {
        contentFilter.setOrderPrefixMappings(b);
    }

    public void setPrefixRewriting(boolean b) {
        contentFilter.setPrefixRewriting(b);
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        contentFilter.setDocumentLocator(locator);
    }

    public void setAbbreviateEmptyXmlTags(boolean v) {
        contentWriter.setAbbreviateEmptyXmlTags(v);
    }

    public void startSequence() throws SAXException {
        //sequence start events are ignored
    }

    public void endSequence() throws SAXException {
        //sequence end events are ignored
    }

    public void startFragment() throws SAXException {
        //fragment start events are ignored
    }

    public void namespace(String prefix, String ns) throws SAXException {
        //namespace events are ignored; prefix mappings arrive via prefixMapping()
    }

    public void atom(XmlAtomicValue seq) throws SAXException {
        //atomic values are not supported
        throw new UnsupportedOperationException();
    }

    public void endFragment() throws SAXException {
        //fragment end events are ignored
    }

    public void element(ExpandedName elementNames, SmElement elementDecl, SmType type, XmlTypedValue value,
        boolean disableOutputEscaping) throws SAXException {
        // Writes a complete simple element as a start event, a text event and an end event, in
        // that order.
        startElement(elementNames, elementDecl, type);
        // The finally block sends the end event even if writing the text throws, so start and end
        // events stay paired downstream.
        try {
            text(value, disableOutputEscaping);
        } finally {
            endElement(elementNames, elementDecl, type);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        contentFilter.startDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        contentFilter.endDocument();
    }

    public void prefixMapping(String prefix, String ns) throws SAXException {
        contentFilter.prefixMapping(prefix, ns);
    }

    public void startElement(ExpandedName elementName, SmElement elementDecl,
        SmType type) throws SAXException {
        contentFilter.startElement(elementName, elementDecl, type);
    }

    public void endElement(ExpandedName elementName, SmElement elementDecl,
        SmType type) throws SAXException {
        contentFilter.endElement(elementName, elementDecl, type);
    }

    public void attribute(ExpandedName attributeName, String value,
        SmAttribute attributeDecl) throws SAXException {
        contentFilter.attribute(attributeName, value, attributeDecl);
    }

    public void attribute(ExpandedName attributeName, XmlTypedValue value,
        SmAttribute attributeDecl) throws SAXException {
        contentFilter.attribute(attributeName, value, attributeDecl);
    }

    public void text(String text, boolean disableOutputEscaping) throws SAXException {
        contentFilter.text(text, disableOutputEscaping);
    }

    public void text(XmlTypedValue value, boolean disableOutputEscaping) throws SAXException {
        contentFilter.text(value, disableOutputEscaping);
    }

    public void ignorableWhitespace(String whitespace, boolean disableOutputEscaping) throws SAXException {
        contentFilter.ignorableWhitespace(whitespace, disableOutputEscaping);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        contentFilter.processingInstruction(target, data);
    }

    public void comment(String text) throws SAXException {
        contentFilter.comment(text);
    }

    public void skippedEntity(String name) throws SAXException {
        contentFilter.skippedEntity(name);
    }

    public String getPrefixForNamespaceURI(String uri)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Prefix and namespace lookups ask the filter, while the two default-namespace queries
        // below ask the writer.
        return contentFilter.getPrefixForNamespaceURI(uri);
    }

    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return contentFilter.getNamespaceURIForPrefix(prefix);
    }

    public String getURI(String prefix) {
        return contentFilter.getURI(prefix);
    }

    /**
     * {@inheritDoc}
     */
    public String getDefaultNamespaceForElementAndTypeNames() {
        return contentWriter.getDefaultNamespaceForElementAndTypeNames();
    }

    /**
     * {@inheritDoc}
     */
    public String getDefaultNamespaceForFunctionNames() {
        return contentWriter.getDefaultNamespaceForFunctionNames();
    }
}
