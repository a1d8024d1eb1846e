/*
 * Turns the same writer calls into SAX events for a schema validator instead of text. The
 * constructor sets a Validator_SAX_Remark_ExternalCache as the content handler of a ParserAdapter
 * whose wrapped SAX1 parser does nothing, and then calls the adapter's DocumentHandler methods
 * directly. Start events are held back while attributes gather, and text is buffered, so each
 * start carries its attributes and adjacent text arrives as one characters call. elementStack
 * holds the open names and decides which end events the flush methods send. SAXException is
 * rethrown wrapped in RuntimeWrapException.
 */
package com.tibco.xml.util;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.remark.helpers.XmlRemarkTracer;
import com.tibco.xml.processor.SAXContent2XmlContent;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.helpers.Validator_SAX_Remark_ExternalCache;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.DTDHandler;
import org.xml.sax.DocumentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributeListImpl;
import org.xml.sax.helpers.ParserAdapter;

public class SXEValidator implements SXEContentHandler {
    private ParserAdapter parser;
    /**
     * Attributes for the element whose start event is still held back; they are cleared after each
     * start is sent.
     */
    private AttributeListImpl attributes = new AttributeListImpl();

    /**
     * Text and CDATA not yet sent; the buffer goes out as one characters call before the next
     * start or end event.
     */
    private String pendingText = "";

    /**
     * True after writeElem until the start event for the top of elementStack is sent, which leaves
     * room for writeAttr calls.
     */
    private boolean startPending;

    private ElementStack elementStack = new ElementStack();

    public SXEValidator(Writer w, SchemaModelProvider metaSchemaManager) {
        Validator_SAX_Remark_ExternalCache validator = new Validator_SAX_Remark_ExternalCache();
        validator.setSchemaModelProvider(metaSchemaManager);
        ErrorHandler eh = new PrintWriterErrorHandler(System.out);
        validator.setXmlRemarkHandler(new XmlRemarkTracer());
        SAXContent2XmlContent c2c = new SAXContent2XmlContent();
        c2c.setXmlContentHandler(new DefaultXmlContentSerializer(w, null));
        // The wrapped parser is never asked to parse; it only satisfies the ParserAdapter
        // constructor, and events reach the validator through the adapter's own handler methods.
        parser = new ParserAdapter(new Parser() {
            public void setEntityResolver(EntityResolver resolver) {
            }

            public void setLocale(Locale locale) throws SAXException {
            }

            public void parse(InputSource source) throws SAXException, IOException {
            }

            public void parse(String systemId) throws SAXException, IOException {
            }

            public void setDTDHandler(DTDHandler handler) {
            }

            public void setDocumentHandler(DocumentHandler handler) {
            }

            public void setErrorHandler(ErrorHandler handler) {
            }
        });
        parser.setErrorHandler(eh);
        parser.setContentHandler(validator);

        try {
            // The document start is sent at once, before any element event.
            parser.startDocument();
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    public void writeAttr(String name, String value) {
        // Every attribute is typed CDATA and belongs to the pending element, so it must come
        // before any text or child.
        attributes.addAttribute(name, "CDATA", value);
    }

    public void writeCDATA(String text) {
        pendingText += text;
    }

    public void writeElem(String eq) {
        // Sends the previous element's start with its attributes, and any buffered text, before
        // the new element is recorded as pending.
        if (startPending) {
            startPendingElement();
        }
        writePendingText();
        startPending = true;
        elementStack.push(eq);
    }

    public void writeElem(String eq, int depth) {
        if (startPending) {
            startPendingElement();
        }
        writePendingText();
        // Only SYBLING changes the nesting: it ends the current top element first, so the new one
        // becomes its sibling. Any other depth makes a child.
        if (depth == SYBLING) {
            flush(null);
        }
        startPending = true;
        elementStack.push(eq);
    }

    public void flushUpTo(String uri) {
        // Nothing happens when uri is already the innermost element. Otherwise elements are ended
        // from the top until uri is on top and stays open: with a, b, c open, flushUpTo("a") ends
        // c and then b.
        if (uri.equals(elementStack.peek())) {
            return;
        }
        if (startPending) {
            startPendingElement();
        }
        try {
            if (pendingText.length() != 0) {
                parser.characters(pendingText.toCharArray(), 0, pendingText.length());
                pendingText = "";
            }
            do {
                parser.endElement(elementStack.pop());
            } while (!uri.equals(elementStack.peek()));
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    public void writeEntityRef(String text) {
        // Entity references, doctypes and comments throw instead of producing events.
        throw new RuntimeException("I don't know how to handle EntityRef-s");
    }

    public void writePI(String dtd, String param) {
        try {
            parser.processingInstruction(dtd, param);
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    public void writeRawText(String text) {
        if (startPending) {
            startPendingElement();
        }
        pendingText += text;
    }

    public void writeText(String text) {
        if (startPending) {
            startPendingElement();
        }
        pendingText += text;
    }

    /**
     * Sends the held start and the text, ends every open element innermost first, and then ends
     * the document.
     */
    public void flush() {
        try {
            if (startPending) {
                startPendingElement();
            }
            if (pendingText.length() != 0) {
                parser.characters(pendingText.toCharArray(), 0, pendingText.length());
                pendingText = "";
            }
            while (!elementStack.isEmpty()) {
                parser.endElement(elementStack.pop());
            }
            parser.endDocument();
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    public void flush(String name) {
        try {
            if (name == null) {
                // null stands for the innermost element.
                name = elementStack.peek();
            }
            if (startPending) {
                startPendingElement();
            }
            if (pendingText.length() != 0) {
                parser.characters(pendingText.toCharArray(), 0, pendingText.length());
                pendingText = "";
            }
            // Ends the top element before popping it and stops once the popped name equals name,
            // so name itself is ended too: with a, b, c open, flush("b") ends c and b and leaves a
            // open.
            do {
                parser.endElement(elementStack.peek());
            } while (!name.equals(elementStack.pop()));
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    public void writeHeader(String version, String encoding, String standalone) {
        try {
            // Only encoding and standalone go into the instruction's data; version is not used.
            parser.processingInstruction("xml",
                "encoding=\"" + encoding + "\"" + "standalone=\"" + standalone +
                    "\"");
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    /**
     * The count includes a pending element whose start event has not been sent yet.
     */
    public int getDepth() {
        return elementStack.size();
    }

    public void writeDocType(String name, String publicid, String sysid,
        String subset) {
        throw new RuntimeException(
            "we don't handle DOCTYPE.  Sorry.");
    }

    public void writeComment(String text) {
        throw new RuntimeException(
            "we don't handle comments, either.  Sorry.");
    }

    /**
     * Line breaks are layout only and produce no event.
     */
    public void writeLineBreak() {
    }

    private void writePendingText() {
        if (pendingText.length() != 0) {
            try {
                parser.characters(pendingText.toCharArray(), 0, pendingText.length());
            } catch (SAXException ex) {
                throw new RuntimeWrapException(ex);
            }
            pendingText = "";
        }
    }

    private void startPendingElement() {
        try {
            // The name is taken from the top of elementStack, where writeElem pushed it.
            parser.startElement(elementStack.peek(), attributes);
        } catch (SAXException ex) {
            throw new RuntimeWrapException(ex);
        }
        attributes.clear();
        startPending = false;
    }

    /**
     * List-backed stack of element names. topIndex always points at the last entry, which size and
     * isEmpty check through Debug.assertTrue, and pop and peek assert that the stack is not empty.
     */
    class ElementStack {

        private List elements;

        private int topIndex = -1;

        public ElementStack() {
            this.elements = new ArrayList(3);
        }

        void push(Object newElem) {
            elements.add(newElem);
            topIndex++;
        }

        String pop() {
            Debug.assertTrue(topIndex >= 0);
            String result = (String) elements.get(topIndex);
            elements.remove(topIndex--);
            return result;
        }

        String peek() {
            Debug.assertTrue(topIndex >= 0);
            return (String) elements.get(topIndex);
        }

        int size() {
            Debug.assertTrue(topIndex + 1 == elements.size());
            return topIndex + 1;
        }

        boolean isEmpty() {
            Debug.assertTrue(topIndex + 1 == elements.size());
            if (-1 == topIndex) {
                return true;
            }
            return false;
        }
    }
}
