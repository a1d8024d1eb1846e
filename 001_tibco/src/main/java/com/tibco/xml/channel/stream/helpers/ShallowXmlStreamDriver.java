package com.tibco.xml.channel.stream.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.ShallowXmlStreamSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implementation of XmlStreamHandler which drives ShallowXmlStreamHandlers.
 *
 */
public class ShallowXmlStreamDriver implements XmlStreamHandler, ShallowXmlStreamSupplier {

	/**
	 * The top of the stack is the handler for the innermost element that some handler accepted.
	 */
	private final HandlerStack handlerStack = new HandlerStack();
	/**
	 * Counts nesting inside an element that no handler accepted. While it is 0, events go to the
	 * top handler.
	 */
	private int depth = 0;
	/**
	 * True once the root handler is pushed. This lets an element arrive without a prior
	 * startDocument.
	 */
	private boolean started = false;
    private ShallowXmlStreamHandler shallowHandler;
    private Locator documentLocator;
    private XmlCursor documentCursor;

	/**
	 * Set a locator for use in warning and error messages.
	 * @param locator  A locator for document events.
	 */
	public void setDocumentLocator(Locator locator) {
		this.documentLocator = locator;
	}
	
	/**
	 * Set the cursor which represents the node currently being visited
	 * @param cursor The cursor.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.documentCursor = cursor;
	}
    
    /**
     * Event passed at the start of document processing.
     */
    public void startDocument() throws SAXException {
    	pushRootHandler();
    	// Calling startDocument twice without endDocument throws IllegalStateException from
    	// pushRootHandler.
    	handlerStack.current().startDocument();
    }

    /**
     * Event passed at the end of document processing.
     */
    public void endDocument() throws SAXException {
    	handlerStack.current().endDocument();
    	// Resetting here lets the next document push the root handler again.
    	started = false;
    	handlerStack.clear();
    }

    /**
     * Event passed for an element in the document.
     */
    public void startElement() throws SAXException {
    	//Since in many cases only part of the document will be interesting, we optimize
    	//the processing of children of uninteresting elements.
    	//This section of the code relates to moving through uninteresting elements.
    	if (depth > 0) { 
    		// This element is nested in a skipped one and is only counted, so its matching
    		// endElement can be recognised.
    		depth++;
    	//This section relates to very interesting elements.
    	} else {
    		//If we've not started, then this element is the root element so start at the root.
    		if (!started) {
    			// Reached only when startDocument was not called. The root handler is then pushed
    			// lazily.
    			this.pushRootHandler();
    		}
    		//Get the handler for the current element.
    		ShallowXmlStreamHandler child = handlerStack.current().startChildElement();
    		//If its interesting, then start handling it.
    		if (child != null) {
    			// The child is pushed before its startElement, so it already has the locator and
    			// cursor and is the current handler.
    			handlerStack.push(child);
    			try {
    				child.startElement();
    			} catch (SAXException e) {
    				// The failed child is removed so the stack holds only handlers whose element
    				// really started.
    				handlerStack.pop();
                    throw e;
    			} catch (RuntimeException re) {
    				handlerStack.pop();
    				throw re;
    			}
    		//Otherwise, fast forward through it until the end of the element.
    		} else {
    			// A depth of 1 stands for the skipped element itself. For a skipped a containing
    			// b: start a 1, start b 2, end b 1, end a 0.
    			depth = 1;
    		}
    	}
    }

    /**
     * Event passed for the processing instruction in the document
     */
    public void processingInstruction() throws SAXException {
        //Quickly skip the processing instruction if in an uninteresting element.
    	if (depth <= 0) {
            // When depth is 0, the event belongs to the current handler.
            handlerStack.current().processingInstruction();
    	}
    }

    /**
     * Event passed for an element's attribute in the document.
     */
    public void attribute() throws SAXException {
        //Quickly skip the attribute if in an uninteresting element.
    	if (depth <= 0) {
            handlerStack.current().attribute();
    	}
    }

    /**
     * Event passed for text in the document.
     */
    public void text() throws SAXException {
        //Quickly skip the text if in an uninteresting element.
    	if (depth <= 0) {
            handlerStack.current().text();
    	}
    }
    /**
     * Event passed for an element in the document.
     */
    public void endElement() throws SAXException {
    	//This section of the code applies when the element is uninteresting.
    	if (depth > 0) {
			depth--;
			//Otherwise, it was interesting and is on the stack
    	} else {
    		// The handler is popped before its endElement, so the parent is current when it
    		// receives the finished child.
    		ShallowXmlStreamHandler stream = handlerStack.current();
			handlerStack.pop();
			stream.endElement();
    		handlerStack.current().endChildElement(stream);
    	}
    }

	/**
	 * Event passed for a comment in the document
	 */
	public void comment() throws SAXException {
		// Do nothing -- comments are ignored
 	}
	
	/**
	 * Set the root handler of the driver.
	 * @param handler root handler of the driver.
	 */
	public void setShallowXmlStreamHandler(ShallowXmlStreamHandler handler) {
		// Changing the root drops any handlers in progress. The next document or element starts
		// from the new root.
		this.shallowHandler = handler;
		handlerStack.clear();
		started = false;
	}

	private void pushRootHandler() {
		if (started) {
			// Guards against pushing the root twice within one document.
			throw new IllegalStateException();
		}
		handlerStack.push(shallowHandler);
		started = true;
	}
	
	class HandlerStack {
		StackLight stack = new StackLight(16);
		
		ShallowXmlStreamHandler current() {
			return (ShallowXmlStreamHandler)stack.peek();
		}
		
		void push(ShallowXmlStreamHandler handler) {
			// Each handler gets the locator and cursor held at push time. Later setDocumentLocator
			// or setDocumentCursor calls are not passed to handlers already on the stack.
			handler.setDocumentLocator(documentLocator);
			handler.setDocumentCursor(documentCursor);
			stack.push(handler);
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
}
