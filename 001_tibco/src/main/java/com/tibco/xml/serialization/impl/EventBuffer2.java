/*
 * Records XmlContentHandler callbacks as InfosetEvent objects in one list, in the order they
 * arrive, so they can later be sent to another handler. Each recording method appends one event.
 * replay walks the list and asks each event to reissue its call on the given handler. clear
 * empties the list so the buffer can be reused, and getEvents and iterator expose the same live
 * list.
 */
package com.tibco.xml.serialization.impl;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.event.AttributeEvent;
import com.tibco.xml.channel.infoset.event.CommentEvent;
import com.tibco.xml.channel.infoset.event.EndDocumentEvent;
import com.tibco.xml.channel.infoset.event.EndElementEvent;
import com.tibco.xml.channel.infoset.event.IgnorableWhitespaceEvent;
import com.tibco.xml.channel.infoset.event.ProcessingInstructionEvent;
import com.tibco.xml.channel.infoset.event.StartDocumentEvent;
import com.tibco.xml.channel.infoset.event.StartElementEvent;
import com.tibco.xml.channel.infoset.event.TextEvent;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Captures the events for a single element.
 * <p>
 * Document, element, attribute, text, whitespace, comment and processing
 * instruction events are held in the order received until they are
 * replayed to another handler. Prefix mappings and skipped entities
 * are not supported.
 */
public class EventBuffer2 implements XmlContentHandler {
	/**
	 * Every add in this class stores an InfosetEvent, and replay depends on that because it casts
	 * each entry.
	 */
	private final ArrayList events = new ArrayList();


	public void setDocumentLocator(Locator locator) {
		// This throws on every call, so a locator is never recorded or passed on by replay.
		throw new RuntimeException();
	}

	public void startDocument() throws SAXException {
		events.add(new StartDocumentEvent());
	}

	public void endDocument() throws SAXException {
		events.add(new EndDocumentEvent());
	}

	public void startElement(ExpandedName elementName, SmElement elementDeclaration, SmType elementType)
	throws SAXException {

		// The declaration and type are kept with the name so that replay can hand all three on
		// unchanged.
		events.add(new StartElementEvent(elementName, elementDeclaration, elementType));
	}

	public void endElement(ExpandedName elementName, SmElement elementDeclaration, SmType elementType)
	throws SAXException {
		events.add(new EndElementEvent(elementName, elementDeclaration, elementType));
	}

	public void attribute(ExpandedName attName, String value, SmAttribute attDeclaration)
	throws SAXException {
		// The value is stored as a plain string, while the overload below stores a typed value in
		// the same event class.
		events.add(new AttributeEvent(attName, value, attDeclaration));
	}

	public void attribute(ExpandedName attName, XmlTypedValue typedValue, SmAttribute attDeclaration)
	throws SAXException {
		events.add(new AttributeEvent(attName, typedValue, attDeclaration));
	}

	public void text(String text, boolean isWhitespace)
	throws SAXException {
		events.add(new TextEvent(text, isWhitespace));
	}

	public void text(XmlTypedValue typedValue, boolean isWhitespace)
	throws SAXException {
		events.add(new TextEvent(typedValue, isWhitespace));
	}

	public void ignorableWhitespace(String whitespace, boolean isCommented)
	throws SAXException {
		events.add(new IgnorableWhitespaceEvent(whitespace, isCommented));
	}

	public void processingInstruction(String target, String data)
	throws SAXException {
		events.add(new ProcessingInstructionEvent(target, data));
	}

	public void comment(String comment) throws SAXException {
		events.add(new CommentEvent(comment));
	}

	public void prefixMapping(String prefix, String uri)
	throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void skippedEntity(String name)
	throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void replay(XmlContentHandler handler)
	throws SAXException {
		// The size is read once, so events appended during the loop are not sent, for example when
		// the handler is this buffer. With three events, ix runs 0, 1, 2. The buffer is not
		// cleared, so it can be replayed again.
		int size = events.size();
		for (int ix = 0; ix < size; ix++) {
			InfosetEvent event = (InfosetEvent) events.get(ix);
			event.replay(handler);
		}
	}

	public void clear() {
		// The list object is kept, so the same instance can record again after this call.
		events.clear();
	}

	public boolean isEmpty() {
		return events.isEmpty();
	}

	public int size() {
		return events.size();
	}

	public Iterator iterator() {
		// Removing through this iterator removes the event from the buffer itself.
		return events.iterator();
	}

	public List getEvents() {
		// This is the live list and not a copy, so any change made through it alters what replay
		// emits.
		return events;
	}

}
