/*
 * Turns a flat stream of element events into calls on a tree of shallow handlers. A stack holds
 * one handler per open element, starting with the root handler. On each start element the current
 * handler picks a child handler, which is pushed and receives that element's events. On end
 * element the child is popped and handed back to its parent through endChildElement. When the
 * parent returns null, the whole subtree is skipped by counting depth instead.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.util.coll.StackLight;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.ShallowXmlStreamSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A driver of an ShallowXmlStreamHandler.
 * 
 */
public class ShallowXmlStreamDriver implements ShallowXmlStreamSupplier, XmlStreamHandler {

	@Override
	public void setDocumentLocator(Locator l) {
		locator = l;
	}

	@Override
	public void setDocumentCursor(XmlCursor c) {
		cursor = c;
	}

	@Override
	public void startDocument() throws SAXException {
		// Pushes the root handler; a second start without endDocument throws
		// IllegalStateException.
		beginDocument();
		stack.current().startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		stack.current().endDocument();
		started = false;
		stack.clear();
	}

	@Override
	public void startElement() throws SAXException {
		// depth counts nested elements inside a skipped child element
		if (depth > 0) {
			depth += 1;
		} else {
			// A stream that begins at an element without startDocument still gets the root handler
			// pushed here.
			if (!started) {
				beginDocument();
			}
			ShallowXmlStreamHandler child = stack.current().startChildElement();
			if (child != null) {
				stack.push(child);
				// On failure the child is popped again, so the stack still matches the open
				// elements.
				try {
					child.startElement();
				} catch (SAXException se) {
					stack.pop();
					throw se;
				} catch (RuntimeException e) {
					stack.pop();
					throw e;
				}
			} else {
				// Example: the skipped element sets depth to 1 and a nested start makes it 2; two
				// end elements bring it back to 0, after which handlers receive events again.
				depth = 1;
			}
		}
	}

	@Override
	public void processingInstruction() throws SAXException {
		// Events inside a skipped subtree are dropped.
		if (depth <= 0) {
			stack.current().processingInstruction();
		}
	}

	@Override
	public void attribute() throws SAXException {
		if (depth <= 0) {
			stack.current().attribute();
		}
	}

	@Override
	public void text() throws SAXException {
		if (depth <= 0) {
			stack.current().text();
		}
	}

	@Override
	public void endElement() throws SAXException {
		if (depth > 0) {
			depth -= 1;
		} else {
			// The child is popped before its endElement runs, so current() then returns the
			// parent.
			ShallowXmlStreamHandler child = stack.current();
			stack.pop();
			child.endElement();
			stack.current().endChildElement(child);
		}
	}

	@Override
	public void comment() throws SAXException {
	}

	@Override
	public void setShallowXmlStreamHandler(ShallowXmlStreamHandler h) {
		handler = h;
		stack.clear();
		started = false;
	}

	private void beginDocument() {
		if (started) {
			throw new IllegalStateException();
		}
		stack.push(handler);
		started = true;
	}

	private Locator locator;
	private XmlCursor cursor;
	private final HandlerStack stack = new HandlerStack();
	private ShallowXmlStreamHandler handler;
	private boolean started;
	private int depth = 0;

	class HandlerStack {
		ShallowXmlStreamHandler current() {
			return (ShallowXmlStreamHandler)stack.peek();
		}

		void push(ShallowXmlStreamHandler h) {
			// Each handler gets the locator and cursor held at push time.
			h.setDocumentLocator(locator);
			h.setDocumentCursor(cursor);
			stack.push(h);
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

		StackLight stack = new StackLight(16);
	}
}
