/*
 * Turns cursor-driven stream events into standard SAX ContentHandler calls, building SAX names,
 * attribute lists and prefix-mapping events from the node the cursor points at. Element start and
 * end read the element's namespace nodes, and element start also reads its attributes, by moving
 * the shared cursor onto them and back, so the cursor must sit on the element when these callbacks
 * run. Qualified names are formed by asking the cursor for the prefix bound to each namespace URI.
 * The attribute and comment callbacks emit nothing, because attributes travel inside the
 * Attributes object of startElement.
 */
package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Forwards the stream events of a cursor to a SAX content handler.
 */
public class XmlStream2SAXContent implements ContentSupplier, XmlStreamHandler {
    public XmlStream2SAXContent() {
    }

    public XmlStream2SAXContent(ContentHandler content) {
        this(content, null);
    }

    /**
     * At construction the handler receives the given locator, or an empty LocatorImpl when none
     * was given; the no-argument constructor skips this step and leaves the handler null until
     * setContentHandler is called.
     */
    public XmlStream2SAXContent(ContentHandler content, Locator locator) {
        setContentHandler(content);
        setLocator(locator);
        getContentHandler().setDocumentLocator(getLocator());
    }

    public void setContentHandler(ContentHandler content) {
        // A null handler is replaced by a shared terminating handler, so events sent after this
        // call need no null check.
        contentHandler = (content == null) ? ContentTermination.getInstance() : content;
    }

    public void setDocumentLocator(Locator locator) {
        getContentHandler().setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    public void processingInstruction() throws SAXException {
        // The processing-instruction target is the string form of the cursor's whole expanded
        // name, not only its local name.
        getContentHandler().processingInstruction(getCursor().getName().toString(), getCursor().getStringValue());
    }

    public void startDocument() throws SAXException {
        getContentHandler().startDocument();
    }

    public void endDocument() throws SAXException {
        getContentHandler().endDocument();
    }

    public void startElement() throws SAXException {
        ExpandedName elementName = getCursor().getName();
        AttributesImpl attributes = new AttributesImpl();

        /*
         * Add namespace declarations.
         */
        if (getCursor().moveToFirstNamespace()) {
            boolean more = true;
            try {
                while (more) {
                    getContentHandler()
                            .startPrefixMapping(getCursor().getName().getLocalName(), getCursor().getStringValue());

                    more = getCursor().moveToNextNamespace();
                }
            } catch (Exception x) {
                System.out.println(x.getMessage());
            } finally {
                // Runs even when forwarding fails, moving the cursor from the last namespace node
                // back to the element, so the attribute and name reads below see the element.
                getCursor().moveToParent();
            }
        }

        /*
         * Add attributes.
         */
        if (getCursor().moveToFirstAttribute()) {
            boolean more = true;
            try {
                while (more) {
                    ExpandedName attributeName = getCursor().getName();
                    // This can throw a RuntimeException from prefixedName when the attribute's
                    // namespace has no in-scope prefix; the catch below wraps that in a
                    // SAXException.
                    String qualifiedName = qualify(attributeName);

                    /*
                     * determine xml attribute type
                     */
                    String attributeType;
                    // The SAX type string is the schema type's name qualified with the cursor's
                    // prefix for the type's namespace. For example, a type named int whose
                    // namespace maps to prefix xs gives xs:int, and an attribute without a type
                    // gets a null SAX type.
                    SmType type = getCursor().getType();
                    attributeType = null;
                    if (type != null) {
                    	try {
                    		attributeType = prefixedName(type.getNamespace(),type.getName());
                    	} catch (RuntimeException ex) {
                    		// A type namespace without an in-scope prefix leaves the type null.
                    	}
                    }

                    attributes.addAttribute(
                            NoNamespace.saxNormalize(attributeName.getNamespaceURI()),
                            attributeName.getLocalName(),
                            qualifiedName,
                            attributeType,
                            getCursor().getStringValue());

                    more = getCursor().moveToNextAttribute();
                }
            } catch (Exception x) {
                // Any failure, including an unbound namespace, is rethrown as a SAXException
                // wrapping the cause, and the finally block still puts the cursor back on the
                // element.
                throw new SAXException(x);
            } finally {
                getCursor().moveToParent();
            }
        }

        /*
         * Generate the SAX startElement event.
         */
        getContentHandler().startElement(
                NoNamespace.saxNormalize(elementName.getNamespaceURI()),
                elementName.getLocalName(),
                qualify(elementName),
                attributes);
    }

    public void attribute() throws SAXException {
    }

    public void text() throws SAXException {
        String text = getCursor().getStringValue();

        // The whole string value is sent in one characters call over a fresh char array covering
        // its full length.
        getContentHandler().characters(text.toCharArray(), 0, text.length());
    }

    public void endElement() throws SAXException {
        ExpandedName elementName = getCursor().getName();

        getContentHandler().endElement(
                NoNamespace.saxNormalize(elementName.getNamespaceURI()),
                elementName.getLocalName(),
                qualify(elementName));

        // endPrefixMapping follows endElement, the reverse of startElement, which reports the
        // mappings first; the finally block returns the cursor to the element.
        if (getCursor().moveToFirstNamespace()) {
            try {
                boolean more = true;
                while (more) {
                    getContentHandler().endPrefixMapping(getCursor().getName().getLocalName());
                    more = getCursor().moveToNextNamespace();
                }
            } finally {
                getCursor().moveToParent();
            }
        }
    }

    public void comment() throws SAXException {
    }

    /**
     * Calculate, or create, the prefixed name.
     */
    private String qualify(ExpandedName expandedName) {
        return prefixedName(expandedName.getNamespaceURI(), expandedName.getLocalName());
    }

    /**
     * Calculate, or create, the prefixed name.
     */
    private String prefixedName(String namespaceURI, String localName) {
        String qualifiedName;
        String prefix = null;
        try {
            // The prefix is resolved in the scope of the cursor's current node, and an unbound
            // namespace becomes a RuntimeException carrying only the message.
            prefix = getCursor().getPrefixForNamespaceURI(namespaceURI);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
            throw new RuntimeException(ex.getMessage());
        }
        // A null or empty prefix yields the bare local name. For example, the local name item
        // gives item with no prefix and p:item with prefix p.
        if (prefix != null && prefix.length() >= 1) {
            qualifiedName = new StringBuilder(prefix).append(":").append(localName).toString();
        } else {
            qualifiedName = localName;
        }
        return qualifiedName;
    }

    private ContentHandler getContentHandler() {
        return contentHandler;
    }

    private XmlCursor getCursor() {
        return cursor;
    }

    private void setLocator(Locator locator) {
        this.locator = locator;
    }

    private Locator getLocator() {
        // Created lazily, so the constructor hands the handler a non-null locator even when it was
        // given null.
        if (locator == null) {
            locator = new LocatorImpl();
        }
        return locator;
    }

    private ContentHandler contentHandler;
    private XmlCursor cursor;
    private Locator locator;

    private static final String prefixSeparator = ":";

}
