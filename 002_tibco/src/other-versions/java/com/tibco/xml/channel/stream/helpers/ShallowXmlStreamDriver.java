package com.tibco.xml.channel.stream.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.ShallowXmlStreamSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Drives a stack of ShallowXmlStreamHandlers from XmlStreamHandler events.
 * Each startElement asks the top handler for a child handler and
 * pushes it on the stack. When an end element comes in, pop the stack,
 * notify the popped handler and pass it to top().endChildElement.
 *
 * Concept of skipping - when startChildElement returns a null
 * handler, nothing is pushed on the stack. Instead a skip depth is
 * started, which startElement increments and endElement decrements.
 * With a non-zero skip depth, all other events are ignored.
 */
public class ShallowXmlStreamDriver
    implements   ShallowXmlStreamSupplier,
                 XmlStreamHandler
{
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // Pushes the root handler. A second startDocument without endDocument in between throws
        // IllegalStateException from openDocument.
        openDocument();
        handlerStack.top().startDocument();
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        // Resets the state so that the next document, or an element arriving without
        // startDocument, opens again with the root handler.
        handlerStack.top().endDocument();
        started = false;
        handlerStack.clear();
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
     */
    public void startElement() throws SAXException {
        // Inside a skipped subtree only the nesting depth is tracked. For example, a null child at
        // a gives 1, an element b inside it gives 2, its end gives 1, and a's end gives 0, after
        // which events are delivered again.
        if (skipDepth>0) {
        	skipDepth++;
        	return;
        }
        // An element may arrive without startDocument. In that case the root handler is pushed
        // implicitly.
        if (!started) {
        	openDocument();
        }
        ShallowXmlStreamHandler childHandler = handlerStack.top().startChildElement();

        if (childHandler!=null) {
            handlerStack.push(childHandler);
            // If the child's startElement throws, the child is popped so that the stack still
            // holds only handlers whose start succeeded.
            try {
                childHandler.startElement();
            } catch (SAXException sx) {
                handlerStack.pop();
                throw sx;
            } catch (RuntimeException rx) {
                handlerStack.pop();
                throw rx;
            }
        } else {
            // A null child starts skipping at depth 1. The element's own endElement brings the
            // depth back to 0.
            skipDepth = 1;
        }
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
     */
    public void processingInstruction() throws SAXException {
    	if (skipDepth<=0) {
    		handlerStack.top().processingInstruction();
    	}
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
     */
    public void attribute() throws SAXException {
    	if (skipDepth<=0) {
    		handlerStack.top().attribute();
    	}
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
     */
    public void text() throws SAXException {
    	if (skipDepth<=0) {
    		handlerStack.top().text();
    	}
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
     */
    public void endElement() throws SAXException {
        if (skipDepth>0) {
            skipDepth--;
            return;
        }
        // The child is popped before its endElement is called. This makes top() the parent when
        // endChildElement receives the child.
        ShallowXmlStreamHandler childHandler = handlerStack.top();
        handlerStack.pop();
        childHandler.endElement();
        handlerStack.top().endChildElement(childHandler);
    }
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
     */
    public void comment() throws SAXException {

    }
    /**
     * @see com.tibco.xml.channel.stream.ShallowXmlStreamSupplier#setShallowXmlStreamHandler(com.tibco.xml.channel.stream.ShallowXmlStreamHandler)
     */
    public void setShallowXmlStreamHandler(ShallowXmlStreamHandler handler) {
        this.handler = handler;
        // Replacing the root handler discards any stack in progress. The next startDocument or
        // startElement opens with the new handler.
        handlerStack.clear();
        started = false;
    }

    private void openDocument() {
    	if (started) {
    		throw new IllegalStateException();
    	}
        handlerStack.push(handler);
        started = true;
    }

    class HandlerStack {
        StackLight stack;

        HandlerStack() {
            stack = new StackLight(16);
        }
        ShallowXmlStreamHandler top() {
            return (ShallowXmlStreamHandler) stack.peek();
        }
        /**
         * Every handler, including the root pushed by openDocument, receives the current locator
         * and cursor before any event.
         */
        void push(ShallowXmlStreamHandler toPush) {
        	toPush.setDocumentLocator(locator);
        	toPush.setDocumentCursor(cursor);
            stack.push(toPush);
        }
        void pop() {
            stack.pop();
        }
        boolean isEmpty() {
            return stack.empty();
        }
        void clear() {
            stack.clear();
        }
    }

    private Locator locator;
    private XmlCursor cursor;
    private final HandlerStack handlerStack = new HandlerStack();
    private ShallowXmlStreamHandler handler;
    private boolean started;

    /**
     * The number of open elements inside a skipped subtree. While this is non-zero, only
     * startElement and endElement change state.
     */
    private int skipDepth = 0;

}
