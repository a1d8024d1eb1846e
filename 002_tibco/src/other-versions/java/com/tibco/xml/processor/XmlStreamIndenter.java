/*
 * Pretty-prints an XML stream by rewriting its text events. Text is buffered in pendingText and
 * only emitted just before the next start tag, end tag, comment or processing instruction.
 * Whitespace-only text inside elements that have structural children is dropped and replaced by a
 * newline plus one indent unit per open element. An int stack holds one state per open element,
 * plus one for the document. For example, with tab indents, <a><b/></a> comes out as <a>, then a
 * newline and tab, <b></b>, a newline, and </a>. Mixed content, whose state is TEXT, gets no added
 * newlines.
 */
package com.tibco.xml.processor;

import com.tibco.util.StringUtilities;
import com.tibco.util.coll.IntStack;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.XmlCursorWrapper;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * An XmlStreamIndenter inserts newlines and indentation text into an XML stream.
 */
public class XmlStreamIndenter
    implements XmlStreamFilter
{
    /**
     * Sets the {@link XmlStreamHandler} to receive downstream events.
     *
     * @param handler  Must be non-null.
     */
    public void setXmlStreamHandler(XmlStreamHandler handler)
    {
        // A handler attached late is replayed the stored locator and cursor. The cursor is only
        // replayed when a locator was also set.
        this.handler = handler;
        if (locator != null) {
            handler.setDocumentLocator(locator);
            if (cursor != null) {
                handler.setDocumentCursor(cursor);
            }
        }
    }

    public void setDocumentLocator(Locator loc)
    {
        locator = loc;
        if (handler != null) {
            handler.setDocumentLocator(locator);
        }
    }

    public void setDocumentCursor(XmlCursor cursor)
    {
        // Wrapping lets flushText replace the string value seen downstream without touching the
        // caller's cursor.
        this.cursor = new XmlCursorWrapper(cursor);
        if (handler != null) {
            handler.setDocumentCursor(this.cursor);
        }
    }

    public void startDocument()
        throws SAXException
    {
        checkHandler();
        stateStack.clear();
        // The document level starts in TEXT, so the root start tag gets no newline before it.
        stateStack.push(STATE_TEXT);
        linePrefix.setLength(0);
        linePrefix.append('\n');
        handler.startDocument();
    }

    public void startElement()
        throws SAXException
    {
        checkHandler();
        // An element whose parent holds real text is not indented, which keeps mixed content
        // intact.
        boolean willIndent = STATE_TEXT != stateStack.peek();
        flushText(willIndent);
        stateStack.push(STATE_START);
        appendIndent();
        handler.startElement();
    }

    public void endElement()
        throws SAXException
    {
        checkHandler();
        // The indent is removed before flushing, so the newline before an end tag aligns with its
        // start tag.
        removeIndent();
        // A newline comes before the end tag only if a child element ended last. An element
        // holding only text or nothing closes on the same line.
        flushText(STATE_END == stateStack.pop());
        // Marks the parent as having had a child end, so its own end tag will go on a new line.
        if (stateStack.peek() == STATE_START) {
            stateStack.setTop(STATE_END);
        }
        handler.endElement();
    }

    public void attribute()
        throws SAXException
    {
        checkHandler();
        handler.attribute();
    }

    private void checkHandler()
    {
        if (handler == null) {
            throw new IllegalStateException("No output handler");
        }
    }

    public void text()
        throws SAXException
    {
        checkHandler();
        String actualText = cursor.getStringValue();
        // Whitespace between child elements is discarded. Other text switches the element to TEXT,
        // which turns off indentation for the rest of its children.
        if (STATE_TEXT != stateStack.peek()) {
            if (StringUtilities.isWhitespace(actualText)) {
                // ignore whitespace when co-existing with sub-elements
                pendingText = "";
            }
            else {
                pendingText = actualText;
                stateStack.setTop(STATE_TEXT);
            }
        }
        else {
            stateStack.setTop(STATE_TEXT);
            // Only the latest text event is kept in pendingText until the next flush.
            pendingText = actualText;
        }
    }

    public void comment()
        throws SAXException
    {
        checkHandler();
        boolean willIndent = STATE_TEXT != stateStack.peek();
        flushText(willIndent);
        handler.comment();
    }

    public void processingInstruction()
        throws SAXException
    {
        checkHandler();
        boolean willIndent = STATE_TEXT != stateStack.peek();
        flushText(willIndent);
        handler.processingInstruction();
    }

    public void endDocument()
        throws SAXException
    {
        checkHandler();
        handler.endDocument();
    }

    public void setIndentSpaces(int num)
    {
        // Zero selects a tab, and 1 to 20 select that many spaces. Changing it mid-document makes
        // removeIndent cut the wrong width.
        if (num < 0 || num > 20) {
            throw new IllegalArgumentException("Number of spaces to indent out of range");
        }
        if (num == 0) {
            indentUnit = "\t";
        }
        else {
            indentUnit = "";
            while (num-- > 0) {
                indentUnit += " ";
            }
        }
    }

    private void flushText(boolean newlineBefore)
        throws SAXException
    {
        // Text is always emitted, even an empty string. The cursor value is cleared to null after
        // the event.
        cursor.setStringValue((newlineBefore) ? (linePrefix.toString() + pendingText)
                                              : pendingText);
        handler.text();
        cursor.setStringValue(null);
        pendingText = "";
    }

    private void appendIndent()
    {
        linePrefix.append(indentUnit);
    }

    private void removeIndent()
    {
        // Trims exactly one unit from the end. This relies on appendIndent having added the same
        // unit.
        int last = linePrefix.length();
        int start = last - indentUnit.length();
        linePrefix.delete(start, last);
    }

    private static final int STATE_START = 0;
    private static final int STATE_END = 1;
    private static final int STATE_TEXT = 2;
    /**
     * Holds STATE_START when an element has just opened, STATE_END when a child element has ended,
     * and STATE_TEXT when it has real text.
     */
    private IntStack stateStack = new IntStack();
    private String pendingText = "";
    private String indentUnit = "\t";
    /**
     * Always begins with a newline, followed by one indent unit per open element.
     */
    private StringBuffer linePrefix = new StringBuffer();
    private XmlStreamHandler handler;
    private Locator locator;
    private XmlCursor cursor;
}
