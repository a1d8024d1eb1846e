/*
 * Indents XML by rewriting the whitespace between markup on its way to the next handler. Text
 * events are only buffered. At the next start tag, end tag, comment, processing instruction or
 * document end, a buffer of pure whitespace is dropped and replaced by a newline plus one indent
 * string per depth level, while a buffer holding real text is passed on unchanged. Five fields
 * track the position in the document: depth, afterStartElement, prefixMappingPending,
 * atDocumentStart and rootClosed. A next handler must be set before the first event arrives.
 */
package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Content handler filter which inserts whitespace to indent markup to make it
 * more readable.
 */
public final class DefaultXmlContentIndenter implements XmlContentHandler {
    private static final String DEFAULT_INDENT = "    ";

    /**
     * Precomputed newline-plus-indent strings for depths 0 to 10 using the default four spaces;
     * entry 2, for example, is a newline followed by eight spaces.
     */
    private static final String[] NEWLINE_INDENTS = {
        "\n",
        "\n" + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT
            + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT
            + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT
            + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT
            + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT,
        "\n" + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT
            + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT + DEFAULT_INDENT};

    private String indentChars = DEFAULT_INDENT;

    private int depth = 0; // Current depth. 0 outside root. 1 at root. Etc.
    /**
     * Set by every start tag and cleared by every end tag. If it is still true at an end tag, the
     * element had no child elements, so its text stays on the same line.
     */
    private boolean afterStartElement = false;
    /**
     * Prefix mappings arrive before their element's start tag. The line break is written before
     * the first mapping, and this flag stops startElement from adding a second break.
     */
    private boolean prefixMappingPending = false;
    /**
     * Suppresses the newline before the first markup, so the output does not begin with an empty
     * line.
     */
    private boolean atDocumentStart;
    private boolean rootClosed;

    private PendingWhitespace pendingWhitespace = new PendingWhitespace();

    private XmlContentHandler next;

    public DefaultXmlContentIndenter() {
    }

    public DefaultXmlContentIndenter(XmlContentHandler next) {
        this.next = next;
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator) {
        next.setDocumentLocator(locator);
    }

    public void setXmlContentHandler(XmlContentHandler out) {
        this.next = out;
    }

    public void setIndentChars(String indentChars) {
        if (!XmlWhitespaceRecognizer.isWhiteSpace(indentChars)) {
            throw new IllegalArgumentException(indentChars);
        }
        this.indentChars = indentChars;
    }

    /**
     * @see XmlContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        atDocumentStart = true;
        rootClosed = false;
        next.startDocument();
    }

    /**
     * @see XmlContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        pendingWhitespace.flush(next);
        next.endDocument();
    }

    /**
     * @see XmlContentHandler#startElement(ExpandedName, SmElement, SmType)
     */
    public void startElement(ExpandedName elementName, SmElement elementDecl,
        SmType type) throws SAXException {
        if (prefixMappingPending) {
            prefixMappingPending = false;
        } else {
            breakLineIfNeeded();
        }
        next.startElement(elementName, elementDecl, type);
        depth++;
        afterStartElement = true;
    }

    /**
     * @see XmlContentHandler#endElement(ExpandedName, SmElement, SmType)
     */
    public void endElement(ExpandedName elementName, SmElement elementDecl,
        SmType type) throws SAXException {
        // Depth drops before any indent is written, so an end tag is indented like its start tag,
        // which was written before the increment; reaching 0 means the root has just closed.
        if (--depth == 0) {
            rootClosed = true;
        }

        // There are three cases. With no child elements, buffered text is written as-is, as in
        // <a>x</a>. With only whitespace after children, that whitespace becomes a fresh indented
        // newline. Any other text is mixed content and is written unchanged.
        if (afterStartElement) {
            pendingWhitespace.flush(next);
        } else if (pendingWhitespace.isWhitespace()) {
            pendingWhitespace.discard();
            writeIndentedNewline();
        } else {
            pendingWhitespace.flush(next);
        }
        next.endElement(elementName, elementDecl, type);
        afterStartElement = false;
    }

    /**
     * @see XmlContentHandler#attribute(ExpandedName, String, SmAttribute)
     */
    public void attribute(ExpandedName attName, String value,
        SmAttribute attDecl) throws SAXException {
        next.attribute(attName, value, attDecl);
    }

    /**
     * @see XmlContentHandler#attribute(ExpandedName, XmlTypedValue, SmAttribute)
     */
    public void attribute(ExpandedName attName, XmlTypedValue value,
        SmAttribute attDecl) throws SAXException {
        next.attribute(attName, value, attDecl);
    }

    /**
     * @see XmlContentHandler#text(String, boolean)
     */
    public void text(String text, boolean disableOutputEscaping) {
        // Text is never written immediately; it waits so the next markup event can decide whether
        // it is replaceable whitespace.
        pendingWhitespace.append(text);
    }

    /**
     * @see XmlContentHandler#text(XmlTypedValue, boolean)
     */
    public void text(XmlTypedValue value, boolean disableOutputEscaping) {
        pendingWhitespace.append(value);
    }

    /**
     * @see XmlContentHandler#ignorableWhitespace(String, boolean)
     */
    public void ignorableWhitespace(String whitespace,
        boolean disableOutputEscaping) {
        pendingWhitespace.append(whitespace);
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(String, String)
     */
    public void processingInstruction(String target, String data)
        throws SAXException {
        // A newline is always added once the root has closed. Before that, one is added unless the
        // buffer already holds whitespace, which is then kept exactly as received, or the document
        // has just started.
        boolean addNewline = rootClosed
            || !((pendingWhitespace.isWhitespace() && !pendingWhitespace.isEmpty())
                || atDocumentStart);
        pendingWhitespace.flush(next);
        if (addNewline) {
            writeIndentedNewline();
        }
        next.processingInstruction(target, data);
        // Before the root, each comment or processing instruction is followed by a newline, so
        // prolog items sit on separate lines.
        if (atDocumentStart) {
            next.ignorableWhitespace("\n", false);
        }
    }

    /**
     * @see XmlContentHandler#comment(String)
     */
    public void comment(String text) throws SAXException {
        boolean addNewline = rootClosed
            || !((pendingWhitespace.isWhitespace() && !pendingWhitespace.isEmpty())
                || atDocumentStart);
        pendingWhitespace.flush(next);
        if (addNewline) {
            writeIndentedNewline();
        }
        next.comment(text);
        if (atDocumentStart) {
            next.ignorableWhitespace("\n", false);
        }
    }

    /**
     * @see XmlContentHandler#prefixMapping(String, String)
     */
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // Only the first mapping of a group breaks the line; later mappings for the same element
        // follow without one.
        if (!prefixMappingPending) {
            breakLineIfNeeded();
            prefixMappingPending = true;
        }
        next.prefixMapping(prefix, uri);
    }

    /**
     * Runs before start tags and before the first prefix mapping of a group. It clears
     * atDocumentStart, so only the very first markup skips the newline.
     */
    private void breakLineIfNeeded() throws SAXException {
        if (pendingWhitespace.isWhitespace()) {
            pendingWhitespace.discard();
            if (!atDocumentStart) {
                writeIndentedNewline();
            }
        } else {
            pendingWhitespace.flush(next);
        }
        atDocumentStart = false;
    }

    public void skippedEntity(String name) throws SAXException {
        next.skippedEntity(name);
    }

    private void writeIndentedNewline() throws SAXException {
        // The table covers depths up to 10 with the default indent only. Deeper levels or custom
        // characters build the string in a loop; for example, depth 3 with a tab gives a newline
        // followed by three tabs.
        if ((depth > 10) || !indentChars.equals(DEFAULT_INDENT)) {
            StringBuffer buf = new StringBuffer();
            buf.append('\n');
            for (int i = 0; i < depth; i++) {
                buf.append(indentChars);
            }
            next.ignorableWhitespace(buf.toString(), false);
        } else {
            next.ignorableWhitespace(NEWLINE_INDENTS[depth], false);
        }
    }
}
