/*
 * Re-indents an XML event stream before passing it to another handler, by holding back text events
 * and choosing what text to emit. A stack holds one state per open element, with a text state at
 * the bottom for the document level. Each element start adds one indent unit to a running indent
 * string that begins with a newline, and each element end removes one. Text is only emitted
 * through the downstream handler's text event at the next element start, element end, comment or
 * processing instruction. A handler must be set before any stream event, or an
 * IllegalStateException is thrown.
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

public class XmlStreamIndenter implements XmlStreamFilter {

    /**
     * Element states: open means no child seen yet, closed means only child elements so far, and
     * text means the content holds non-whitespace text, where no indentation is added.
     */
    private static final int STATE_OPEN = 0;
    private static final int STATE_CLOSED = 1;
    private static final int STATE_TEXT = 2;
    
    // stores xml states
    private IntStack stack = new IntStack();
    
    /**
     * Locator and cursor may arrive before or after the handler; whichever is set last passes the
     * stored values on.
     */
    @Override
    public void setXmlStreamHandler(XmlStreamHandler pHandler) {
        handler = pHandler;
        if (locator != null) {
            handler.setDocumentLocator(locator);
        }
        if (cursor != null) {
            handler.setDocumentCursor(cursor);
        }
    }
    
    @Override
    public void setDocumentLocator(Locator pLocator) {
        locator = pLocator;
        if (handler != null) {
            handler.setDocumentLocator(locator);
        }
    }
    
    @Override
    public void setDocumentCursor(XmlCursor pCursor) {
        // The wrapper is what writePendingText sets string values on, so the downstream handler
        // reads the indented text through it.
        cursor = new XmlCursorWrapper(pCursor);
        if (handler != null) {
            handler.setDocumentCursor(cursor);
        }
    }

    /**
     * Resets the state and starts the indent buffer with a newline.
     */
    @Override
    public void startDocument() throws SAXException {
        checkHandler();
        stack.clear();
        // The document level starts in the text state, so the root element gets no leading
        // newline.
        stack.push(STATE_TEXT);
        indentBuffer.setLength(0);
        indentBuffer.append('\n');
        handler.startDocument();
    }

    @Override
    public void startElement() throws SAXException {
        checkHandler();

        // Trace for a tab indent and <a><b/></a>: before <b> the indent string is "\n\t", so
        // "\n\t" is written; before </a> the popped state is closed and "\n" is written, giving
        // <a>\n\t<b></b>\n</a>.
        writePendingText(STATE_TEXT != stack.peek());
        stack.push(STATE_OPEN);
        appendIndent();
        handler.startElement();
    }

    @Override
    public void endElement() throws SAXException {
        checkHandler();

        removeIndent();
        // Only an element whose children were all elements gets its end tag on a new line; open or
        // text content closes inline.
        writePendingText(STATE_CLOSED == stack.pop());
        
        if (stack.peek() == STATE_OPEN) {
            stack.setTop(STATE_CLOSED);
        }
        handler.endElement();
    }

    @Override
    public void attribute() throws SAXException {
        checkHandler();

        handler.attribute();
    }

    private void checkHandler() {
        if (handler == null) {
            throw new IllegalStateException("No output handler");
        }
    }
    
    @Override
    public void text() throws SAXException {
        checkHandler();
        // grab what we were going to output. but not presently!
        String buffer = cursor.getStringValue();
        
        if (STATE_TEXT != stack.peek()) {
            
            // Whitespace-only text between elements is dropped, since the indenter writes its own.
            if (StringUtilities.isWhitespace(buffer)) {
                // only chuck whitespace when not in a text state
                pendingText = "";
            } else {
                // mixed text and elements
                // reflecting the fact that we're in text now
                pendingText = buffer;
                stack.setTop(STATE_TEXT);
            }
        } else {
            // Once in text mode every piece, whitespace included, is kept and concatenated.
            stack.setTop(STATE_TEXT);
            // keep all text
            pendingText = pendingText + buffer;
        }
    }

    @Override
    public void comment() throws SAXException {
        checkHandler();

        writePendingText(STATE_TEXT != stack.peek());
        handler.comment();
    }

    @Override
    public void processingInstruction() throws SAXException {
        checkHandler();

        writePendingText(STATE_TEXT != stack.peek());
        handler.processingInstruction();
    }

    @Override
    public void endDocument() throws SAXException {
        checkHandler();
        handler.endDocument();
    }
    
    /**
     * Sets the indentation for each level.
     * The default is a single tab (i.e. \t)
     * @param pSpaces integer between 0 and 20 inclusive
     * set to 0 for a single tab
     */
    public void setIndentSpaces(int pSpaces) {
        // For example 4 gives four spaces. Change this only with no element open, because
        // removeIndent removes as many characters as the current indent has.
        if (pSpaces < 0 || pSpaces > 20) {
            throw new IllegalArgumentException("Number of spaces to indent out of range");
        }
        if (pSpaces == 0) {
            indent = "\t";
        } else {
            int spaces = pSpaces;
            indent = "";
            while (spaces-- > 0) {
                indent += " ";
            }
        }
    }
    
    /**
     * Always emits a text event, even when empty, then clears the cursor's value and the pending
     * text.
     */
    private void writePendingText(boolean indent) throws SAXException {
        if (indent) {
            cursor.setStringValue(indentBuffer.toString() + pendingText);
        } else {
            cursor.setStringValue(pendingText);
        }
        handler.text();
        cursor.setStringValue(null);
        pendingText = "";
    }

    private void appendIndent() {
        indentBuffer.append(indent);
    }
    
    private void removeIndent() {
        // Relies on appendIndent having added the same indent string for the matching start.
        indentBuffer.delete(indentBuffer.length() - indent.length(), indentBuffer.length());
    }

    private String pendingText = "";
    private String indent = "\t";
    private StringBuffer indentBuffer = new StringBuffer();

    private XmlStreamHandler handler;
    private Locator locator;
    private XmlCursor cursor;
}
