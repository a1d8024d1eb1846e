package com.tibco.xml.serialization;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A serializer for XML stream events. The current node is read from the cursor set via
 * {@link #setDocumentCursor(XmlCursor)} and passed on to a {@link DefaultXmlContentSerializer}.
 */
public class DefaultXmlStreamSerializer
        implements XmlStreamHandler, NamespaceResolver, OutputConfigHandler3 {

    /**
     * The content serializer used to do the actual serialization.
     */
    private DefaultXmlContentSerializer contentSerializer;

    /**
     * Must be set before any event method is called. Each event reads the current node from this
     * cursor.
     */
    private XmlCursor documentCursor;

    /**
     * Construct a serializer over a java.io.Writer.
     * @param writer Supply writer to serialize to
     * @param encoding Supply the encoding to generate the document in.
     */
    public DefaultXmlStreamSerializer(Writer writer, String encoding) {
        // The encoding is fixed here. setEncoding later has no effect.
        contentSerializer = new DefaultXmlContentSerializer(writer, encoding);
    }

    /**
     * Construct a serializer over a java.io.OutputStream.
     * @param os Supply stream to serialize to
     * @param encoding Supply the encoding to generate the document in.
     */
    public DefaultXmlStreamSerializer(OutputStream os, String encoding) throws UnsupportedEncodingException {
        contentSerializer = new DefaultXmlContentSerializer(os, encoding);
    }

    /**
     * Sets the output method.
     */
    public void setMethod(ExpandedName method) {
        contentSerializer.setMethod(method);
    }

    /**
     * Sets the value to output for the version attribute of the xml declaration.
     */
    public void setVersion(String version) {
        contentSerializer.setVersion(version);
    }

    /**
     * Ignored; the encoding is given at construction.
     */
    public void setEncoding(String encoding) {
    }

    /**
     * Sets whether the XML declaration is omitted.
     */
    public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
        contentSerializer.setOmitXmlDeclaration(omitXmlDeclaration);
    }

    /**
     * Sets the standalone flag of the XML declaration.
     */
    public void setStandalone(Boolean standalone) {
        contentSerializer.setStandalone(standalone);
    }

    /**
     * Sets the names of elements whose contents are to be serialized as CDATA sections.
     */
    public void setCDATASectionElements(ExpandedName[] cdataElements) {
        contentSerializer.setCDATASectionElements(cdataElements);
    }

    /**
     * Sets the System identifier to use in the doctype declaration.
     * @param systemId System identifier to put into doctype decl
     */
    public void setDoctypeSystem(String systemId) {
        contentSerializer.setDoctypeSystem(systemId);
    }

    /**
     * Sets the Public identifier to use in the doctype declaration.
     * @param publicId Public identifier to put into doctype decl
     */
    public void setDoctypePublic(String publicId) {
        contentSerializer.setDoctypePublic(publicId);
    }

    /**
     * Sets whether the output is indented.
     * <p>
     * @param indent Supply Boolean determining whether to indent or not. Null means false.
     */
    public void setIndent(Boolean indent) {
        // Null means no indentation.
        contentSerializer.setIndent(indent);
    }

    /**
     * Setting indent chars
     * @param indentChars whitespace used for one level of indentation
     */
    public void setIndentChars(String indentChars) {
        // Non-whitespace is rejected with IllegalArgumentException once indentation is on.
        contentSerializer.setIndentChars(indentChars);
    }

    /**
     * Sets the media type.
     * <p>
     * @param mediaType The media type to be set.
     */
    public void setMediaType(String mediaType) {
        contentSerializer.setMediaType(mediaType);
    }

    /**
     * Sets whether URI attributes are escaped.
     */
    public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
        contentSerializer.setEscapeUriAttributes(escapeUriAttributes);
    }

    /**
     * Turns on or off legacy atomic value serialization. When
     * turned on, atomic values are serialized as per XPath 1.0
     * rules.
     *
     * @param legacy whether to use XPath 1.0 serialization
     */
    public void setLegacyMode(boolean legacy) {
        // Has the same effect as setLegacyMode on the content serializer.
        if (legacy) {
            contentSerializer.setAtomicValueSerializer(XPath10Serializer.getInstance());
        } else {
            contentSerializer.setAtomicValueSerializer(null);
        }
    }

    /**
     * Overrides the default atomic value serializer.
     *
     * @param avs serializer to use, or null to revert to the default.
     */
    public void setAtomicValueSerializer(XmlAtomicValueSerializer avs) {
        contentSerializer.setAtomicValueSerializer(avs);
    }

    /**
     * Sets the preferred prefix for a namespace.
     * @param prefix the namespace prefix to map to the specified namespace.
     * @param namespace namespace to map to the specified prefix.
     */
    public void setNamespaceMappingPreference(String prefix, String namespace) {
        contentSerializer.setNamespaceMappingPreference(prefix, namespace);
    }

    /**
     * @param orderPrefixMappings whether prefix mappings are ordered
     */
    public void setOrderPrefixMappings(boolean orderPrefixMappings) {
        contentSerializer.setOrderPrefixMappings(orderPrefixMappings);
    }

    public void setPrefixRewriting(boolean enable) {
        contentSerializer.setPrefixRewriting(enable);
    }

    /**
     * Writes the start of the current element with its namespaces and attributes.
     * @throws SAXException
     */
    public void startElement() throws SAXException {
        // Mappings go out before the start tag so they attach to this element. The cursor visits
        // the namespace nodes and then returns to the element.
        if (documentCursor.moveToFirstNamespace()) {
            do {
                // The prefix is the namespace node's local name, and the URI is its string value.
                contentSerializer.prefixMapping(
                        documentCursor.getName().getLocalName(),
                        documentCursor.getStringValue());
            } while (documentCursor.moveToNextNamespace());
            // Back on the element, so the getName call below reads the element's own name.
            documentCursor.moveToParent();
        }
        contentSerializer.startElement(documentCursor.getName(),
                (SmElement) documentCursor.getDeclaration(), documentCursor.getType());
        // Attributes follow the start tag. The cursor goes back to the element afterwards, so the
        // caller sees it where it was.
        if (documentCursor.moveToFirstAttribute()) {
            do {
                contentSerializer.attribute(documentCursor.getName(),
                        documentCursor.getTypedValue(),
                        (SmAttribute) documentCursor.getDeclaration());
            } while (documentCursor.moveToNextAttribute());
            documentCursor.moveToParent();
        }

    }

    /**
     * Set the document locator for this document.
     */
    public void setDocumentLocator(Locator documentLocator) {
        contentSerializer.setDocumentLocator(documentLocator);
    }

    /**
     * Document to serialize.
     * <p>
     * @param cursor Document (Node) cursor to serialize.
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor = cursor;
    }

    /**
     * Attribute event.
     */
    public void attribute() {
        //attributes are written in startElement()
    }

    /**
     * Writes the current processing instruction.
     * @throws SAXException
     */
    public void processingInstruction() throws SAXException {
        // The target comes from the node's local name and the data from its string value.
        contentSerializer.processingInstruction(documentCursor.getName().getLocalName(),
                documentCursor.getStringValue());
    }

    /**
     * Writes the current comment.
     * @throws SAXException
     */
    public void comment() throws SAXException {
        contentSerializer.comment(documentCursor.getStringValue());
    }

    /**
     * Start of document event.
     * @throws SAXException
     */
    public void startDocument() throws SAXException {
        contentSerializer.startDocument();
    }

    /**
     * End of document event.
     * @throws SAXException
     */
    public void endDocument() throws SAXException {
        contentSerializer.endDocument();
    }

    /**
     * Writes the current text node.
     * @throws SAXException
     */
    public void text() throws SAXException {
        // The value is passed typed, so the atomic value serializer decides its text form. Output
        // escaping is always on.
        contentSerializer.text(documentCursor.getTypedValue(), false);
    }

    /**
     * Writes the end of the current element.
     * @throws SAXException
     */
    public void endElement() throws SAXException {
        // The cursor must be on the element being closed, because the end tag's name is read from
        // it.
        contentSerializer.endElement(documentCursor.getName(),
                (SmElement) documentCursor.getDeclaration(), documentCursor.getType());
    }

    /**
     * {@inheritDoc}
     */
    public String getPrefixForNamespaceURI(String uri)
            throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        // Answers come from the mappings held by the conditioning filter.
        return contentSerializer.getPrefixForNamespaceURI(uri);
    }

    /**
     * {@inheritDoc}
     */
    public String getNamespaceURIForPrefix(String prefix)
            throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return contentSerializer.getNamespaceURIForPrefix(prefix);
    }
}
