/*
 * Inserts a `<meta http-equiv="Content-Type" content="text/html; charset=UTF-8"/>` element as the
 * first child of each head element in a content stream, and passes all other events unchanged to
 * the next handler. A head start sets the `inHead` flag. The next content event (element start or
 * end, text, comment or processing instruction) first writes the meta element, then clears the
 * flag. Attribute, whitespace, prefix and entity events pass straight through, so they never
 * trigger the insertion.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class ContentTypeMetaFilter implements XmlContentFilter {
    /**
     * Head is recognised by comparing local names case-insensitively; the namespace of the
     * incoming element is not checked, so both `HEAD` and `head` qualify.
     */
    private static final ExpandedName headName = ExpandedName.makeName(NoNamespace.URI, "head");
    private static final ExpandedName metaName = ExpandedName.makeName(NoNamespace.URI, "meta");
    private static final ExpandedName contentName = ExpandedName.makeName(NoNamespace.URI, "content");
    private static final ExpandedName httpEquivName = ExpandedName.makeName(NoNamespace.URI, "http-equiv");

    private XmlContentHandler next;
    /**
     * True from the moment a head start tag has been forwarded until the meta element has been
     * written.
     */
    private boolean inHead;

    /**
     * Until `setXmlContentHandler` is called, output goes to the terminating handler.
     */
    public ContentTypeMetaFilter() {
        this.next = XmlContentTermination.SINGLETON;
    }

    public ContentTypeMetaFilter(XmlContentHandler next) {
        this.next = next;
    }

    public void setDocumentLocator(Locator locator) {
        next.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        // Cleared so that a reused filter does not carry a pending insertion from a previous
        // document.
        this.inHead = false;
        next.startDocument();
    }

    public void endDocument() throws SAXException {
        next.endDocument();
    }

    public void startElement(ExpandedName name, SmElement elementDecl, SmType contentType) throws SAXException {
        // Emitting before forwarding makes the meta element the first child of a pending head,
        // ahead of this element.
        emitContentTypeMeta();
        next.startElement(name, elementDecl, contentType);
        // The flag is set only after forwarding, so the meta element lands inside the head rather
        // than before it. For `<head><title>`, the meta element is written when `<title>` starts,
        // just before it.
        if (name.getLocalName().equalsIgnoreCase(headName.getLocalName())) {
            inHead = true;
        }
    }

    public void endElement(ExpandedName name, SmElement elementDecl, SmType contentType) throws SAXException {
        // For an empty `<head></head>`, the meta element is written here, just before head's end
        // tag.
        emitContentTypeMeta();
        next.endElement(name, elementDecl, contentType);
    }

    public void attribute(ExpandedName name, String value, SmAttribute attrDecl) throws SAXException {
        // Attribute events do not emit the meta element, because the head's own attributes must
        // still reach the head start tag before any child is opened.
        next.attribute(name, value, attrDecl);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
        next.attribute(name, value, attrDecl);
    }

    public void text(String text, boolean disableOutputEscaping) throws SAXException {
        emitContentTypeMeta();
        next.text(text, disableOutputEscaping);
    }

    public void text(XmlTypedValue value, boolean disableOutputEscaping) throws SAXException {
        emitContentTypeMeta();
        next.text(value, disableOutputEscaping);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        emitContentTypeMeta();
        next.processingInstruction(target, data);
    }

    public void ignorableWhitespace(String text, boolean disableOutputEscaping) throws SAXException {
        // Ignorable whitespace also leaves the pending insertion in place.
        next.ignorableWhitespace(text, disableOutputEscaping);
    }

    public void comment(String text) throws SAXException {
        emitContentTypeMeta();
        next.comment(text);
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        next.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String name) throws SAXException {
        next.skippedEntity(name);
    }

    private void emitContentTypeMeta() throws SAXException {
        if (inHead) {
            // The meta element is untyped and has no declaration; both attributes are in no
            // namespace.
            next.startElement(metaName, null, XSDL.UNTYPED_ANY);
            try {
                next.attribute(contentName, "text/html; charset=UTF-8", null);
                next.attribute(httpEquivName, "Content-Type", null);
            } finally {
                // The end tag is sent in a `finally` block so the meta element is closed even if
                // writing an attribute fails.
                next.endElement(metaName, null, XSDL.UNTYPED_ANY);
            }
            // Each head gets at most one meta element; a later head element arms the flag again.
            inHead = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.infoset.XmlContentFilter#setXmlContentHandler(com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void setXmlContentHandler(XmlContentHandler contentHandler) {
        // A null handler is replaced with the terminating handler, so `next` is never null.
        if (contentHandler != null) {
            this.next = contentHandler;
        } else {
            this.next = XmlContentTermination.SINGLETON;
        }
    }
}
