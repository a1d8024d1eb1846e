/*
 * Turns SXEContentHandler writer calls into SAX events and pushes them through a ParserAdapter
 * into a validator, whose content then goes on to a serializer writing to the given Writer.
 * Element names are kept on a TagStack. An element's start event is held back while elementOpen is
 * set, so that writeAttr can still collect its attributes. It is sent when a child element,
 * writeText, writeRawText or a flush arrives. Text builds up in pendingText and only the flush
 * methods send it; the constructor starts the document and flush() ends every open element and
 * then the document.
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

/**
 * a SaxWriter turns SXEContentHandler calls into SAX events. it wraps a sax ParserAdapter,
 * through which the events are passed on to a validating content handler.
 */
public class SaxWriter implements SXEContentHandler {
    private ParserAdapter parser;
    /**
     * Attributes for the element whose start event is still pending; cleared after each
     * startElement so they belong to one element only.
     */
    private AttributeListImpl attributes = new AttributeListImpl();
    /**
     * writeText, writeRawText and writeCDATA append here and the flush methods send it as one
     * characters event, e.g. writeText("a") then writeText("b") gives one event with "ab".
     */
    private String pendingText = "";
    /**
     * True while the top of tagStack has had no startElement yet.
     */
    private boolean elementOpen;
    private TagStack tagStack = new TagStack();
    
    public void writeAttr(String name, String value) {
        attributes.addAttribute(name, "CDATA", value);
    }

    public void writeCDATA(String value) {
        pendingText += value;
    }

    public void writeElem(String nm) {
        // The parent's start event must go out before the child is pushed, because
        // startPendingElement always starts whatever is on top of the stack.
        if (elementOpen) {
            startPendingElement();
        }
        elementOpen = true;
        tagStack.push(nm);
    }

    /**
     * When index is SXE.SYBLING the current element is closed first, so that the new element
     * becomes its sibling.
     */
    public void writeElem(String nm, int index) {
        if (elementOpen) {
            startPendingElement();
        }
        // SYBLING ends the current top element so the new one is pushed beside it; other index
        // values act like writeElem(nm). The pending start is sent first so the ended element has
        // a matching start.
        if (index == SXE.SYBLING) {flush (null);
        }
        elementOpen = true;
        tagStack.push(nm);
    }

    public void writeEntityRef(String value) {
        throw new RuntimeException("I don't know how to handle EntityRef-s");
    }

    public void writePI(String target, String data) {
        try {
            parser.processingInstruction(target, data);
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public void writeRawText(String value) {
        if (elementOpen) {
            startPendingElement();
        }
        pendingText += value;
    }

    public void writeText(String value) {
        if (elementOpen) {
            startPendingElement();
        }
        pendingText += value;
    }

    public void flush() {
        try {
            // Order matters: pending start, then pending text, then end events from the innermost
            // outward, so events stay properly nested.
            if (elementOpen) {
                startPendingElement();
            }
            if (pendingText.length() != 0) {
                parser.characters(pendingText.toCharArray(), 0, pendingText.length());
                pendingText = "";
            }
            while (!tagStack.isEmpty()) {
                String el = tagStack.pop();
                parser.endElement(el);
            }
            // Ends the document that the constructor started.
            parser.endDocument();
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public void flush(String name) {
        try {
            // A null name selects the innermost open element, so only that one is ended.
            if (name == null)
                name = tagStack.peek();

            if (elementOpen)
                startPendingElement();
            if (pendingText.length() != 0) {
                parser.characters(pendingText.toCharArray(), 0, pendingText.length());
                pendingText = "";
            }
            // Each element is ended before it is popped, until the popped name equals name; with
            // stack [root, a, b], flush("a") ends b and then a, leaving root open.
            while (true) {
                String el = tagStack.peek();
                parser.endElement(el);

                String el1 = tagStack.pop();
                if (name.equals(el1)) break;
            }
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public void flushUpTo(String name) {
        try {
            // When name is already on top nothing is sent, not even a pending start or text.
            if (!name.equals(tagStack.peek())){
                if(elementOpen)startPendingElement();
                if (pendingText.length() != 0){
                    parser.characters(pendingText.toCharArray(), 0, pendingText.length());
                    pendingText = "";
                }
                // Pops and ends elements until name is on top, leaving it open: with [root, a, b,
                // c], flushUpTo("a") ends c and b.
                while(true){
                 String el = tagStack.pop();
                 parser.endElement(el);
  	      		 String el1 = tagStack.peek();
                 if (name.equals(el1)) break;
                }
            }
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }


        public void writeHeader(String asVersion, String asEncoding, String asStandalone) {
        try {
            // The header goes out as a processing instruction with target xml, e.g. encoding
            // "UTF-8" and standalone "yes" give the data encoding="UTF-8" standalone="yes".
            parser.processingInstruction("xml", "encoding=\"" + asEncoding + "\"" + " standalone=\"" + asStandalone + "\"");
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public int getDepth() {
        return tagStack.depth();
    }

    public void writeDocType(String as, String as1, String as2, String as3) {
        throw new RuntimeException("we don't handle DOCTYPE.  Sorry.");
    }

    public void writeComment(String s) {
        throw new RuntimeException("we don't handle comments, either.  Sorry.");
    }

    public void writeLineBreak() {
        // line breaks have no SAX event here
    }

    /**
     * Starts the element on top of tagStack with the collected attributes; a SAXException is
     * rethrown wrapped in RuntimeWrapException.
     */
    private void startPendingElement() {
        try {
            parser.startElement(tagStack.peek(), attributes);
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
        attributes.clear(); // write new attributes for the current element.
        elementOpen = false; // no more attributes for this element.
    }

    /**
     *  
     */
    public SaxWriter(Writer writer, SchemaModelProvider modelManager) {
        super();
        // Events pass from parser to this validator, configured with modelManager, then through
        // sacxc to a serializer that writes to writer.
        Validator_SAX_Remark_ExternalCache validator = new Validator_SAX_Remark_ExternalCache();
        validator.setSchemaModelProvider(modelManager);
        // Errors reported through the adapter are printed to standard output.
        ErrorHandler errHand = new PrintWriterErrorHandler(System.out);
        
        validator.setXmlRemarkHandler(new XmlRemarkTracer());
        
        //create a SAX content channel feeding a serialiser
        SAXContent2XmlContent sacxc = new SAXContent2XmlContent();
        sacxc.setXmlContentHandler(new DefaultXmlContentSerializer(writer, null));
        validator.setContentHandler(sacxc);
        
        Parser l_contHand;
        // ParserAdapter needs a SAX1 Parser to wrap; every method here does nothing, since
        // SaxWriter pushes events into the adapter directly and never calls parse.
        l_contHand = new Parser() {
            {
                bindOuter(SaxWriter.this);
            }

            /**
             * @see org.xml.sax.Parser#setEntityResolver(org.xml.sax.EntityResolver)
             */
            public void setEntityResolver(EntityResolver resolver) {
                //do nothing;
            }

            /**
             * @see org.xml.sax.Parser#setLocale(java.util.Locale)
             */
            public void setLocale(Locale locale) throws SAXException {
                // do nothing;
            }

            /**
             * @see org.xml.sax.Parser#parse(org.xml.sax.InputSource)
             */
            public void parse(InputSource source) throws SAXException, IOException {
                //do nothing;
            }
            /**
             * @see org.xml.sax.Parser#parse(java.lang.String)
             */
            public void parse(String systemId) throws SAXException, IOException {
                //do nothing;
            }

            /**
             * @see org.xml.sax.Parser#setDTDHandler(org.xml.sax.DTDHandler)
             */
            public void setDTDHandler(DTDHandler handler) {
                //do nothing;
            }

            /**
             * @see org.xml.sax.Parser#setDocumentHandler(org.xml.sax.DocumentHandler)
             */
            public void setDocumentHandler(DocumentHandler handler) {
                //do nothing;
            }

            /**
             * @see org.xml.sax.Parser#setErrorHandler(org.xml.sax.ErrorHandler)
             */
            public void setErrorHandler(ErrorHandler handler) {
                //do nothing;
            }

            private final void bindOuter(final SaxWriter sw) {
                //do nothing;
            }
            
        };
        // The adapter acts as the SAX1 DocumentHandler that SaxWriter calls, passing each event on
        // as a SAX2 ContentHandler call to validator.
        parser = new ParserAdapter(l_contHand);
        parser.setErrorHandler(errHand);
        parser.setContentHandler(validator);
        try {
            // Starting the document here lets element calls follow at once.
            parser.startDocument();
        } catch (SAXException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * Stack of the names of the currently open elements, used to produce the matching end tags.
     */
    class TagStack {
        private List tags = new ArrayList(3);
        /**
         * Index of the top entry, -1 when empty; kept equal to tags.size() - 1, which depth and
         * isEmpty assert.
         */
        private int top = -1;

        void push(Object o) {
            tags.add(o);
            top++;
        }

        String pop() {
            // pop and peek require a non-empty stack, checked with Debug.assertTrue.
            Debug.assertTrue(top >= 0);
            String s = (String) tags.get(top);
            tags.remove(top--);
            return s;
        }

        String peek() {
            Debug.assertTrue(top >= 0);
            return (String) tags.get(top);
        }

        int depth() {
            Debug.assertTrue(top + 1 == tags.size());
            return top + 1;
        }

        boolean isEmpty() {
            Debug.assertTrue(top + 1 == tags.size());
            return -1 == top;
        }
    }
}
