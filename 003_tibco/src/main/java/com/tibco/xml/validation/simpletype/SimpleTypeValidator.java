/*
 * Sits in an XML event stream as a filter that validates simple type content element by element.
 * Each startElement creates a SimpleTypeValidationContext, gives it the downstream stream handler,
 * the remark handler and the current locator and cursor, and pushes it on a stack. Attribute, text
 * and endElement events go to the context on top, and endElement pops it. Document, comment and
 * processing instruction events pass straight to the downstream handler, so setXmlStreamHandler
 * has to be called before any event arrives.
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
 * XML validator for simple type document fragments
 */
public class SimpleTypeValidator implements XmlRemarkSupplier, XmlStreamFilter {

    /**
     * Downstream receiver for forwarded events; also handed to every new context.
     */
    private XmlStreamHandler xmlStreamHandler;
    private XmlRemarkHandler xmlRemarkHandler;

    /**
     * Remembered so that contexts created later receive them; each context gets the values held
     * when its element starts.
     */
    private Locator locator = null;
    private XmlCursor cursor = null;

    /**
     * One context per open element, innermost on top; for <a><b>x</b>y</a>, text x goes to b's
     * context and, once b's end pops it, y goes to a's.
     */
    private final StackLight contextStack = new StackLight();


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamFilter#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        this.xmlStreamHandler = handler;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        this.xmlRemarkHandler = handler;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator loc) {
        this.locator = loc;
        xmlStreamHandler.setDocumentLocator(loc);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
        xmlStreamHandler.setDocumentCursor(cursor);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Emptying the stack at both document boundaries keeps contexts left over from an
        // unbalanced earlier document from receiving the next document's events.
        clearContexts();
        xmlStreamHandler.startDocument();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        clearContexts();
        xmlStreamHandler.endDocument();
    }

    private void clearContexts() {
        contextStack.clear();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
     */
    public void comment() throws SAXException {
        xmlStreamHandler.comment();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
     */
    public void processingInstruction() throws SAXException {
        xmlStreamHandler.processingInstruction();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
     */
    public void startElement() throws SAXException {
        SimpleTypeValidationContext context = new SimpleTypeValidationContext();

        context.setXmlStreamHandler(xmlStreamHandler);
        context.setXmlRemarkHandler(xmlRemarkHandler);

        context.setDocumentLocator(locator);
        context.setDocumentCursor(cursor);

        // Pushed before its startElement runs, so the context is already the top entry that later
        // attribute and text events for this element reach through peek.
        contextStack.push(context);

        context.startElement();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
     */
    public void attribute() throws SAXException {
        ((SimpleTypeValidationContext)contextStack.peek()).attribute();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
     */
    public void text() throws SAXException {
        ((SimpleTypeValidationContext)contextStack.peek()).text();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
     */
    public void endElement() throws SAXException {
        ((SimpleTypeValidationContext)contextStack.peek()).endElement();
        // Popping only after the context's endElement keeps it on top while it finishes; the
        // parent element's context then becomes the target again.
        contextStack.pop();
    }

}
