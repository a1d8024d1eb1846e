package com.tibco.xml.validation.complextype;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamFilter;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.validation.complextype.impl.ContentModelValidationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Validates that the XML stream on it's way down a channel is conformant with a
 * valid content model. A validation context is kept on a stack for each open
 * element.
 */
public class ContentModelValidator implements XmlRemarkSupplier,
        XmlStreamFilter {

    /**
     * This must be set before any event arrives, because every forwarding call dereferences it.
     */
    private XmlStreamHandler streamHandler;

    private XmlRemarkHandler remarkHandler;

    /**
     * The locator and cursor are copied into each context when it is created. A later set call
     * does not reach contexts that are already on the stack.
     */
    private Locator locator = null;

    private XmlCursor cursor = null;

    private final StackLight contextStack = new StackLight();

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamFilter#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler aXmlStreamHandler) {
        this.streamHandler = aXmlStreamHandler;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator aLocator) {
        this.locator = aLocator;
        streamHandler.setDocumentLocator(aLocator);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor aCursor) {
        this.cursor = aCursor;
        streamHandler.setDocumentCursor(aCursor);
    }

    /**
     * Implementation of XmlStreamHandler's processingInstruction method.
     *  
     */
    public void processingInstruction() throws SAXException {
        streamHandler.processingInstruction();
    }

    /**
     * Implementation of XmlStreamHandler's comment method.
     */
    public void comment() throws SAXException {
        streamHandler.comment();
    }

    /**
     * Implementation of XmlStreamHandler's startDocument method.
     */
    public void startDocument() throws SAXException {
        // The stack is emptied at both start and end, so contexts left over from an unbalanced
        // document do not carry into the next one.
        clearStack();
        streamHandler.startDocument();
    }

    /**
     * Implementation of XmlStreamHandler's endDocument method.
     */
    public void endDocument() throws SAXException {
        clearStack();
        streamHandler.endDocument();
    }

    /**
     * Clears validation stack.
     *  
     */
    private void clearStack() {
        contextStack.clear();
    }

    /**
     * Implementation of XmlStreamHandler's startElement method.
     */
    public void startElement() throws SAXException {

        // The document element has no parent context and starts with state 1. A nested element
        // takes its state from its parent's validateChild.
        int elementState = 1;
        if (!contextStack.empty()) {
            ContentModelValidationContext currentContext = (ContentModelValidationContext) contextStack
                    .peek();
            // The parent checks this child before the child's own context is pushed, so the parent
            // is still on top of the stack.
            elementState = currentContext.validateChild();
        }

        ContentModelValidationContext mostRecentContext = new ContentModelValidationContext(
                elementState);
        // The handlers, locator and cursor are set before the push and before startElement, so the
        // context has them while it handles this event.
        mostRecentContext.setXmlStreamHandler(streamHandler);
        mostRecentContext.setXmlRemarkHandler(remarkHandler);
        mostRecentContext.setDocumentLocator(locator);
        mostRecentContext.setDocumentCursor(cursor);
        contextStack.push(mostRecentContext);

        mostRecentContext.startElement();
    }

    /**
     * Implementation of XmlStreamHandler's attribute method.
     */
    public void attribute() throws SAXException {
        ((ContentModelValidationContext) contextStack.peek()).attribute();
    }

    /**
     * Implementation of XmlStreamHandler's text method.
     */
    public void text() throws SAXException {
        ((ContentModelValidationContext) contextStack.peek()).text();
    }

    /**
     * Implementation of XmlStreamHandler's endElement method.
     */
    public void endElement() throws SAXException {
        ((ContentModelValidationContext) contextStack.peek()).endElement();
        // The pop comes after endElement, so the closing context is still on top while it handles
        // its own end.
        contextStack.pop();
    }

    /**
     * Implementation of XmlRemarkSupplier's setXmlRemarkHandler method.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler aXmlRemarkHandler) {
        // Contexts pick up this handler only when they are created. Contexts already on the stack
        // keep the handler they were given.
        this.remarkHandler = aXmlRemarkHandler;
    }

}
