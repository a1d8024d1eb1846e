/*
 * Passes a stream of XML events on to a downstream stream handler while keeping one validation
 * context per open element on a stack. Each startElement asks the parent context to validate the
 * new child, and the int it returns becomes the new context's starting state. It then pushes a
 * context wired with the current handlers, locator and cursor. Attribute, text and endElement go
 * to the top context, and endElement pops it. Document start and end clear the stack, and other
 * events are forwarded unchanged.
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

public class ContentModelValidator implements XmlStreamFilter, XmlRemarkSupplier {
	private XmlStreamHandler xmlStreamHandler;

	private XmlRemarkHandler xmlRemarkHandler;
	
	private Locator documentLocator = null;

	private XmlCursor documentCursor = null;

	/**
	 * Holds one context per open element, with the innermost on top, so attribute, text and
	 * endElement rely on a matching startElement having pushed one first.
	 */
	private final StackLight contextStack = new StackLight();

	public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler) {
		this.xmlStreamHandler = xmlStreamHandler;
	}

	/**
	 * setXmlStreamHandler must be called first, because the locator is forwarded straight to that
	 * handler; the stored copy goes to contexts created later.
	 */
	public void setDocumentLocator(final Locator documentLocator) {
		this.documentLocator = documentLocator;
		xmlStreamHandler.setDocumentLocator(documentLocator);
	}

	public void setDocumentCursor(final XmlCursor documentCursor) {
		this.documentCursor = documentCursor;
		xmlStreamHandler.setDocumentCursor(documentCursor);
	}

	public void processingInstruction() throws SAXException {
		xmlStreamHandler.processingInstruction();
	}

	public void comment() throws SAXException {
		xmlStreamHandler.comment();
	}

	public void startDocument() throws SAXException {
		clearContextStack();
		xmlStreamHandler.startDocument();
	}

	public void endDocument() throws SAXException {
		clearContextStack();
		xmlStreamHandler.endDocument();
	}

	private void clearContextStack() {
		contextStack.clear();
	}

	public void startElement() throws SAXException {
		final int preContextChildState;
		if (contextStack.empty())
			// initial state for the root element
			preContextChildState = 1;
		else
			preContextChildState = ((ContentModelValidationContext)contextStack.peek()).validateChild();

		// Each context takes the handlers, locator and cursor as they are now, so later setter
		// calls reach only elements started after them.
		final ContentModelValidationContext context = new ContentModelValidationContext(preContextChildState);
		context.setXmlStreamHandler(xmlStreamHandler);
		context.setXmlRemarkHandler(xmlRemarkHandler);
		context.setDocumentLocator(documentLocator);
		context.setDocumentCursor(documentCursor);
		contextStack.push(context);

		context.startElement();
	}

	public void attribute() throws SAXException {
		final ContentModelValidationContext context = (ContentModelValidationContext)contextStack.peek();
		context.attribute();
	}

	public void text() throws SAXException {
		final ContentModelValidationContext context = (ContentModelValidationContext)contextStack.peek();
		context.text();
	}

	public void endElement() throws SAXException {
		final ContentModelValidationContext context = (ContentModelValidationContext)contextStack.peek();
		context.endElement();
		contextStack.pop();
	}

	public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
		this.xmlRemarkHandler = xmlRemarkHandler;
	}
}
