/*
 * Turns cursor-driven stream events into SAX ContentHandler calls. Each event reads the current
 * node from a cursor set by setDocumentCursor. Because SAX reports attributes together with their
 * element, startElement collects the element's namespace declarations into startPrefixMapping
 * calls and its attributes into one Attributes list, and attribute() does nothing. Qualified names
 * are built by asking the cursor for the prefix bound to each namespace, and a null content
 * handler is replaced by ContentTermination so events can always be forwarded.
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
 * Converts an XmlStream to SAX content events.
 */
public class XmlStream2SAXContent implements ContentSupplier, XmlStreamHandler {

    private ContentHandler contentHandler;
    private XmlCursor cursor;
    private Locator locator;

    public XmlStream2SAXContent() {
    }

    public XmlStream2SAXContent(ContentHandler contentHandler) {
        this(contentHandler, null);
    }

    /**
     * Passes the given locator, or a new empty LocatorImpl when null, to the handler as soon as it
     * is set.
     */
    public XmlStream2SAXContent(ContentHandler contentHandler, Locator locator) {
        setContentHandler(contentHandler);
        setLocator(locator);
        getContentHandler().setDocumentLocator(getLocator());
    }

    public void setContentHandler(ContentHandler contentHandler) {
        // Substituting ContentTermination for null keeps every later getContentHandler call
        // non-null.
        this.contentHandler = (contentHandler == null) ? ContentTermination.getInstance() : contentHandler;
    }

    public void setDocumentLocator(Locator locator) {
        getContentHandler().setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor xmlCursor) {
        this.cursor = xmlCursor;
    }

    public void processingInstruction() throws SAXException {
        getContentHandler().processingInstruction(getCursor().getName().toString(), getCursor().getStringValue());
    }

    public void startDocument() throws SAXException {
        getContentHandler().startDocument();
    }

    public void endDocument() throws SAXException {
        getContentHandler().endDocument();
    }

    public void startElement() throws SAXException {
        ExpandedName name = getCursor().getName();
        AttributesImpl attributes = new AttributesImpl();

        // The shared cursor itself is walked, so finally moves it back to the element even when a
        // handler throws; such a failure is printed and not rethrown, and the element is still
        // reported.
        if (getCursor().moveToFirstNamespace()) {
            try {
                boolean hasMoreNS = true;

                while (hasMoreNS) {
                    getContentHandler().startPrefixMapping(getCursor().getName().getLocalName(),
                        getCursor().getStringValue());
                    hasMoreNS = getCursor().moveToNextNamespace();
                }
            } catch (Exception e) {
                System.out.println(e.getMessage());
            } finally {
                getCursor().moveToParent();
            }
        }

        // Attribute failures are wrapped in SAXException, and the cursor is still returned to the
        // element before the exception leaves.
        if (getCursor().moveToFirstAttribute()) {
            boolean hasMore = true;

            try {
                while (hasMore) {
                    ExpandedName attrName = getCursor().getName();
                    String qualName = qualifiedName(attrName);
                    String type = null;
                    SmType attrType = getCursor().getType();

                    // The SAX type string is the schema type's qualified name, or null when the
                    // cursor reports no type.
                    if (attrType != null) {
                        type = qualifiedName(attrType.getNamespace(), attrType.getName());
                    }

                    attributes.addAttribute(NoNamespace.saxNormalize(attrName.getNamespaceURI()), attrName.getLocalName(), qualName,
                        type, getCursor().getStringValue());

                    hasMore = getCursor().moveToNextAttribute();
                }
            } catch (Exception e) {
                throw new SAXException(e);
            } finally {
                getCursor().moveToParent();
            }
        }

        // Reported after all startPrefixMapping calls, matching SAX's order for prefix mappings.
        getContentHandler().startElement(NoNamespace.saxNormalize(name.getNamespaceURI()), name.getLocalName(),
            qualifiedName(name), attributes);
    }

    public void attribute() throws SAXException {
        // Handled in startElement
    }

    public void text() throws SAXException {
        String text = getCursor().getStringValue();
        getContentHandler().characters(text.toCharArray(), 0, text.length());
    }

    public void endElement() throws SAXException {
        ExpandedName name = getCursor().getName();
        // endElement comes first and the element's endPrefixMapping calls follow, the order SAX
        // requires; here handler exceptions propagate after the cursor is restored.
        getContentHandler().endElement(NoNamespace.saxNormalize(name.getNamespaceURI()), name.getLocalName(), qualifiedName(name));

        if (getCursor().moveToFirstNamespace()) {
            try {
                boolean hasMoreNS = true;

                while (hasMoreNS) {
                    getContentHandler().endPrefixMapping(getCursor().getName().getLocalName());
                    hasMoreNS = getCursor().moveToNextNamespace();
                }
            } finally {
                getCursor().moveToParent();
            }
        }
    }

    public void comment() throws SAXException {
        // n/a
    }

    private String qualifiedName(ExpandedName name) {
        return qualifiedName(name.getNamespaceURI(), name.getLocalName());
    }

    private static final String PREFIX_SEPARATOR = ":";

    /**
     * A null or empty prefix yields the bare local name; otherwise prefix and local name are
     * joined, so prefix "a" and local name "b" give "a:b". A namespace with no bound prefix ends
     * in an unchecked RuntimeException carrying only the message.
     */
    private String qualifiedName(String namespaceUri, String localName) {
        String prefix = null;

        try {
            prefix = getCursor().getPrefixForNamespaceURI(namespaceUri);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e1) {
            throw new RuntimeException(e1.getMessage());
        }
        
        String result = null;

        if (prefix == null || prefix.length() < 1) {
            result = localName;
        } else {
            result = new StringBuffer().append(prefix).append(PREFIX_SEPARATOR).append(localName).toString();
        }

        return result;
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
        // Created on first use when no locator was supplied, and then reused.
        if (locator == null) {
            locator = new LocatorImpl();
        }

        return locator;
    }
}
