package com.tibco.xml.validation.simpletype;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.validation.simpletype.impl.SimpleTypeValidationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Tibxml 'filter' for traversing the input stream and invoking SimpleType
 * compilers on nodes present in the input stream. These methods misbehave if
 * they are called out of order from the expected SAX calls
 */
public class SimpleTypeValidator implements XmlRemarkSupplier, XmlStreamFilter {

    /**
     * Next handler in the chain.
     */
    private XmlStreamHandler streamHandler;

    private XmlRemarkHandler remarkHandler;

    /**
     * Current location in doc.
     */
    private Locator documentLocator = null;
    private XmlCursor documentCursor = null;

    /**
     * Contexts for validation
     */
    private final StackLight contextStack = new StackLight();

    /** Constructor */
    public SimpleTypeValidator() {
        super();
    }

    /**
     * Must be set before setDocumentLocator, setDocumentCursor or any event, since those forward
     * to it without a null check; each new context copies it at startElement.
     */
    public void setXmlStreamHandler(XmlStreamHandler next) {
        this.streamHandler = next;
    }

    /**
     * Copied into each context when its element starts, so a change here only reaches elements
     * started afterwards.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;

    }

    /**
     * Set the Document Locator with information as to original parsed document
     *
     * @param locator
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
        streamHandler.setDocumentLocator(locator); // pass on
    }

    public void setDocumentCursor(XmlCursor documentCursor) {
        this.documentCursor = documentCursor;
        streamHandler.setDocumentCursor(documentCursor); // pass on
    }

    public void startDocument() throws SAXException {
        // Drops contexts left over from an unbalanced stream, so each document starts with an
        // empty stack.
        clearStack();
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        clearStack();
        streamHandler.endDocument();
    }

    private void clearStack() {
        contextStack.clear();
    }

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    /**
     * One context per open element. The stream handler is set first because the context's locator
     * and cursor setters forward to it, so the next handler gets both again on every element.
     */
    public void startElement() throws SAXException {

        final SimpleTypeValidationContext context =
          new SimpleTypeValidationContext();
        context.setXmlStreamHandler(streamHandler);
        context.setXmlRemarkHandler(remarkHandler);
        context.setDocumentLocator(documentLocator);
        context.setDocumentCursor(documentCursor);
        // Pushed before its startElement so that attribute, text and endElement reach the
        // innermost element through peek.
        contextStack.push(context);
        context.startElement();
    }

    public void attribute() throws SAXException {
        ((SimpleTypeValidationContext)contextStack.peek()).attribute();
    }

    public void text() throws SAXException {
        ((SimpleTypeValidationContext)contextStack.peek()).text();
    }

    public void endElement() throws SAXException {
        ((SimpleTypeValidationContext)contextStack.peek()).endElement();
        contextStack.pop();
    }
}
