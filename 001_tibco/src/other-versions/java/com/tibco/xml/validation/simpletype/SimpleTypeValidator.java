/*
 * Passes a stream of XML events through to the next handler while it checks simple-typed content
 * one element at a time. Each startElement builds a new SimpleTypeValidationContext, gives it the
 * current handlers, locator and cursor, and pushes it on a stack. Attribute and text events go to
 * the context on top of the stack, and endElement lets that context finish before it is popped.
 * startDocument and endDocument empty the stack, and the stream handler must be set before any
 * event arrives, because every method forwards to it.
 */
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
 * Validator capable of validating simple types.
 * This validator is intended to be used in a stream handler chain along with other validators.  
 */
public class SimpleTypeValidator implements XmlStreamFilter,XmlRemarkSupplier {

    private XmlStreamHandler streamHandler;
    private XmlRemarkHandler remarkHandler;
    private Locator documentLocator = null;
    private XmlCursor documentCursor = null;
    
    
    /**
     * Holds one context for each open element; the top is the innermost element whose start has
     * been seen but whose end has not.
     */
    private final StackLight contextStack = new StackLight();
    
    
    public SimpleTypeValidator(){
    }

    public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
        this.streamHandler = streamHandler;
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    /**
     * Stored so that each new context can receive it, and forwarded at once, so
     * setXmlStreamHandler has to be called first.
     */
    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
        streamHandler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor = cursor;
        streamHandler.setDocumentCursor(cursor);
    }

    /**
     * Clearing at the start drops any contexts left over from an earlier document whose end events
     * did not match.
     */
    public void startDocument() throws SAXException {
        clearContexts();
        streamHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        clearContexts();
        streamHandler.endDocument();  
    }

    private void clearContexts() {
        contextStack.clear();
    }

    public void comment() throws SAXException {
        streamHandler.comment();
    }

    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    /**
     * The new context forwards the start event to the stream handler itself, so this method does
     * not call the handler directly.
     */
    public void startElement() throws SAXException {
        SimpleTypeValidationContext context = new SimpleTypeValidationContext();
        context.setXmlStreamHandler(streamHandler);
        context.setXmlRemarkHandler(remarkHandler);
        context.setDocumentLocator(documentLocator);
        context.setDocumentCursor(documentCursor);
        contextStack.push(context);
        context.startElement();  
    }

    public void attribute() throws SAXException {
        // Relies on a matching startElement having pushed a context for the element that is open.
        SimpleTypeValidationContext context = (SimpleTypeValidationContext) contextStack.peek();
        context.attribute();
    }

    public void text() throws SAXException {
        SimpleTypeValidationContext context = (SimpleTypeValidationContext) contextStack.peek();
        context.text();
    }

    public void endElement() throws SAXException {
        // The context is ended before it is popped, so it forwards the end event while it is still
        // on top.
        SimpleTypeValidationContext context = (SimpleTypeValidationContext) contextStack.peek(); 
        context.endElement();
        contextStack.pop();
    }

}
