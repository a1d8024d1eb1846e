/*
 * Sits in an XML stream pipeline and checks element nesting against content models, passing
 * document-level events straight to the next stream handler. A stack holds one validation context
 * per open element. startElement asks the parent context to validate the new child and builds the
 * child's context from the result. Attribute, text and endElement go to the context on top, and
 * this class does not forward element events itself. setXmlStreamHandler must be called before
 * other stream methods, since they dereference it.
 */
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
 *         
 *         Checks an XML document for valid <code>complexType</code> containement.
 *    <p>
 */
public class ContentModelValidator
	implements XmlRemarkSupplier, XmlStreamFilter {

	private XmlStreamHandler streamHandler;
	private XmlRemarkHandler remarkHandler;
	/**
	 * Held so that contexts created later receive the current locator and cursor; both stay null
	 * until set.
	 */
	private Locator locator = null;
	private XmlCursor cursor = null;

	/**
	 * The top entry is the context of the innermost open element; the stack is empty outside the
	 * document element.
	 */
	private final StackLight contextStack = new StackLight();
	
	
	/**
	 * @see XmlStreamFilter#setXmlStreamHandler(XmlStreamHandler)
	 */
	public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
		this.streamHandler = streamHandler;
	}

	/**
	 * @see XmlStreamFilter#setDocumentLocator(Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
		streamHandler.setDocumentLocator(locator);
	}

	/**
	 * @see XmlStreamFilter#setDocumentCursor(XmlCursor)
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
		streamHandler.setDocumentCursor(cursor);
	}

	/**
	 * @see XmlStreamHandler#processingInstruction()
	 */
	public void processingInstruction() throws SAXException {
		streamHandler.processingInstruction();
	}

	/**
	 * @see XmlStreamHandler#comment()
	 */
	public void comment() throws SAXException {
		streamHandler.comment();
	}

	/**
	 * @see XmlStreamHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// Clearing the stack at both document start and end keeps contexts left by unbalanced
		// element events from carrying over into the next document.
		reset();
		streamHandler.startDocument();
	}

	/**
	 * @see XmlStreamHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		reset();
		streamHandler.endDocument();
	}

	/**
	 * Nuke the stack.
	 */
	private void reset() {
		contextStack.clear();
	}


	/**
	 * @see XmlStreamHandler#startElement()
	 */
	public void startElement() throws SAXException {
		// element type used for the document element, which has no parent context
		int parentElementType = 1;

		// For a nested element, the parent's validateChild result replaces the default, so the
		// child's context is built from what the parent returned.
		if (!contextStack.empty()) {
			ContentModelValidationContext parent =
				(ContentModelValidationContext) contextStack.peek();
			parentElementType = parent.validateChild();
		}

		ContentModelValidationContext current =
			new ContentModelValidationContext(parentElementType);
		// The handlers, locator and cursor are passed in at creation, so a later
		// setXmlRemarkHandler call reaches only contexts created after it.
		current.setXmlStreamHandler(streamHandler);
		current.setXmlRemarkHandler(remarkHandler);
		current.setDocumentLocator(locator);
		current.setDocumentCursor(cursor);
		// The context is pushed before its startElement runs, so it is already on top if that call
		// throws.
		contextStack.push(current);
		current.startElement();
	}

	/**
	 * @see XmlStreamHandler#attribute()
	 */
	public void attribute() throws SAXException {
		ContentModelValidationContext current =
			(ContentModelValidationContext) contextStack.peek();

		current.attribute();

	}

	/**
	 * @see XmlStreamHandler#text()
	 */
	public void text() throws SAXException {
		ContentModelValidationContext current =
			(ContentModelValidationContext) contextStack.peek();

		current.text();
	}

	/**
	 * @see XmlStreamHandler#endElement()
	 */
	public void endElement() throws SAXException {
		ContentModelValidationContext current =
			(ContentModelValidationContext) contextStack.peek();

		// endElement runs while the context is still on top, and the context is popped only after
		// that call returns normally.
		current.endElement();
		contextStack.pop();

	}

	/**
	 * @see XmlRemarkSupplier#setXmlRemarkHandler(XmlRemarkHandler)
	 */
	public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
		this.remarkHandler = remarkHandler;
	}
}
