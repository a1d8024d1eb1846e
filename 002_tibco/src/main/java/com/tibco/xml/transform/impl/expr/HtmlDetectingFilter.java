/*
 * Watches the start of a document to decide whether it is HTML. Text events record whether any
 * non-whitespace text was seen. On the first element start, the filter hands its place in the
 * supplier to another handler. If that element is named html in no namespace (any letter case) and
 * only whitespace came before it, the replacement is a `ContentTypeMetaFilter` that feeds the
 * original next handler. Otherwise the next handler receives events directly.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentFilter;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class HtmlDetectingFilter implements XmlContentFilter {
    private static final ExpandedName htmlName = ExpandedName.makeName(NoNamespace.URI, "html");
    /**
     * The source whose content handler this filter replaces when the first element arrives.
     */
    private XmlContentSupplier supplier;
    private XmlContentHandler next;
    /**
     * Stays true while every text event before the first element is whitespace; an empty prefix
     * also counts as all whitespace.
     */
    private boolean allWhitespace = true;

    public HtmlDetectingFilter(XmlContentSupplier supplier, XmlContentHandler next) {
        this.supplier = supplier;
        this.next = next;
    }

    public void setDocumentLocator(Locator locator) {
        next.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        next.startDocument();
    }

    public void endDocument() throws SAXException {
        next.endDocument();
    }

    public void startElement(ExpandedName name, SmElement elementDecl, SmType contentType) throws SAXException {
        boolean isHtml = false;
        // Both tests must pass: `<HTML>` in no namespace matches, but an html element in an XHTML
        // namespace does not.
        if (name.getLocalName().equalsIgnoreCase(htmlName.getLocalName()) && NoNamespace.isNoNamespaceURI(name.getNamespaceURI())) {
            // Leading non-whitespace text disqualifies the document. For example, `"abc"` followed
            // by `<html>` is not treated as HTML, while `"\n  "` followed by `<html>` is.
            isHtml = allWhitespace;
        }
        if (isHtml) {
            // The meta filter is created with no handler and then pointed at `next`. It is
            // installed on the supplier first so that events after this one reach it.
            ContentTypeMetaFilter htmlFilter = new ContentTypeMetaFilter();
            supplier.setXmlContentHandler(htmlFilter);
            htmlFilter.setXmlContentHandler(next);
            // The html start itself is routed through the new filter; its head flag is still false
            // here, so nothing is inserted yet.
            htmlFilter.startElement(name, elementDecl, contentType);
        } else {
            // In the non-HTML case, the supplier is pointed straight at `next`, taking this filter
            // out of the path.
            supplier.setXmlContentHandler(next);
            next.startElement(name, elementDecl, contentType);
        }
    }

    public void endElement(ExpandedName name, SmElement elementDecl, SmType contentType) throws SAXException {
        next.endElement(name, elementDecl, contentType);
    }

    public void attribute(ExpandedName name, String value, SmAttribute attrDecl) throws SAXException {
        next.attribute(name, value, attrDecl);
    }

    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
        next.attribute(name, value, attrDecl);
    }

    public void text(String text, boolean disableOutputEscaping) throws SAXException {
        // Only text events affect the decision; comments and processing instructions before the
        // first element are forwarded without changing it.
        if (!XmlWhitespaceRecognizer.isWhiteSpace(text)) {
            allWhitespace = false;
        }
        next.text(text, disableOutputEscaping);
    }

    public void text(XmlTypedValue value, boolean disableOutputEscaping) throws SAXException {
        if (!value.isWhitespace()) {
            allWhitespace = false;
        }
        next.text(value, disableOutputEscaping);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        next.processingInstruction(target, data);
    }

    public void ignorableWhitespace(String text, boolean disableOutputEscaping) throws SAXException {
        next.ignorableWhitespace(text, disableOutputEscaping);
    }

    public void comment(String text) throws SAXException {
        next.comment(text);
    }

    public void prefixMapping(String prefix, String uri) throws SAXException {
        next.prefixMapping(prefix, uri);
    }

    public void skippedEntity(String name) throws SAXException {
        next.skippedEntity(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.infoset.XmlContentFilter#setXmlContentHandler(com.tibco.xml.channel.infoset.XmlContentHandler)
     */
    public void setXmlContentHandler(XmlContentHandler contentHandler) {
        // A null handler is replaced with the terminating handler so forwarding never dereferences
        // null.
        if (contentHandler != null) {
            this.next = contentHandler;
        } else {
            this.next = XmlContentTermination.SINGLETON;
        }
    }
}
