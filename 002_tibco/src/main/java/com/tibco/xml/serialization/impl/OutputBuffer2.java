/*
 * Records content events for later replay like a list buffer, but in a growable array whose slots
 * are kept across clear, so the buffer can be refilled without new arrays. Start-element and text
 * events come from two side pools. clear only resets the indexes, so the next fill overwrites
 * those pooled event objects in place instead of allocating new ones. Because the objects are
 * reused, events obtained through getEvents or held from an earlier fill change when the buffer is
 * refilled after clear. Prefix mappings, skipped entities and locators are rejected with
 * UnsupportedOperationException.
 */
package com.tibco.xml.serialization.impl;

import com.tibco.xml.channel.infoset.XmlContentEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.events.XmlAttributeEvent;
import com.tibco.xml.channel.infoset.events.XmlCommentEvent;
import com.tibco.xml.channel.infoset.events.XmlEndDocumentEvent;
import com.tibco.xml.channel.infoset.events.XmlEndElementEvent;
import com.tibco.xml.channel.infoset.events.XmlIgnorableWhitespaceEvent;
import com.tibco.xml.channel.infoset.events.XmlProcessingInstructionEvent;
import com.tibco.xml.channel.infoset.events.XmlStartDocumentEvent;
import com.tibco.xml.channel.infoset.events.XmlStartElementEvent;
import com.tibco.xml.channel.infoset.events.XmlTextEvent;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class OutputBuffer2 implements XmlContentHandler {


	/**
	 * Starts with 20 slots and doubles when full; entries at or beyond eventCount may be left over
	 * from an earlier fill.
	 */
	private XmlContentEvent[] events = new XmlContentEvent [20];
	/**
	 * lastEventIndex is always eventCount - 1, because addEvent and clear move the two together.
	 */
	private int lastEventIndex = -1;
	private int eventCount = 0;

	/**
	 * Pool of start-element objects, indexed by startElementIndex, which is the number of start
	 * elements recorded since clear minus one. Slots survive clear so they can be reused.
	 */
	private XmlStartElementEvent[] startElementEvents = new XmlStartElementEvent [10];
	private int startElementIndex = -1;

	private XmlTextEvent[] textEvents = new XmlTextEvent[10];
	private int textIndex = -1;

	public OutputBuffer2() {
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		addEvent(new XmlStartDocumentEvent());
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		addEvent(new XmlEndDocumentEvent());
	}


	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(ExpandedName, SmElement, SmType)
	 */
	public void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
		// Example: after clear the index goes from -1 to 0, and slot 0's object from the previous
		// fill, if there is one, gets the new name, decl and type.
		startElementIndex++;
		// When the index reaches the length (10 at first), the pool doubles to 20, copying the
		// existing objects so they stay available for reuse.
		if (startElementIndex == startElementEvents.length) {
			XmlStartElementEvent[] arr = new XmlStartElementEvent[startElementEvents.length * 2];
			System.arraycopy(startElementEvents, 0, arr, 0, startElementEvents.length);
			startElementEvents = arr;
		}
		XmlStartElementEvent evt = startElementEvents[startElementIndex];
		if (evt != null) {
			evt.m_name = name;
			evt.m_decl = decl;
			evt.m_type = type;
		} else {
			evt = new XmlStartElementEvent(name, decl, type);
			startElementEvents[startElementIndex] = evt;
		}

		// The pooled object itself, not a copy, is stored in the main event array.
		addEvent(evt);
	}

	private void addEvent(XmlContentEvent evt) {
		lastEventIndex++;
		eventCount++;
		// Example: the 21st event makes lastEventIndex 20, equal to the length, so the array grows
		// to 40 before the event is stored.
		if (lastEventIndex == events.length) {
			XmlContentEvent[] arr = new XmlContentEvent[events.length * 2];
			System.arraycopy(events, 0, arr, 0, events.length);
			events = arr;
		}
		events[lastEventIndex] = evt;
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(ExpandedName, SmElement, SmType)
	 */
	public void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
		addEvent(new XmlEndElementEvent(name, decl, type));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(ExpandedName, String, SmAttribute)
	 */
	public void attribute(ExpandedName name, String strval, SmAttribute decl) throws SAXException {
		addEvent(new XmlAttributeEvent(name, strval, decl));
	}

	public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute decl) throws SAXException {
		addEvent(new XmlAttributeEvent(name, typval, decl));
	}

	public void text(String strval, boolean disableOutputEscaping) throws SAXException {
		textIndex++;
		if (textIndex == textEvents.length) {
			XmlTextEvent[] arr = new XmlTextEvent[textEvents.length * 2];
			System.arraycopy(textEvents, 0, arr, 0, textEvents.length);
			textEvents = arr;
		}
		XmlTextEvent evt = textEvents[textIndex];
		if (evt != null) {
			evt.m_strval = strval;
			// Reset to AtomSequence.EMPTY so a reused object that last held typed content does not
			// keep it alongside the new string.
			evt.m_typval = AtomSequence.EMPTY;
			evt.m_disableOutputEscaping = disableOutputEscaping;
		} else {
			evt = new XmlTextEvent(strval, disableOutputEscaping);
			textEvents[textIndex] = evt;
		}

		addEvent(evt);
	}

	public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
		textIndex++;
		if (textIndex == textEvents.length) {
			XmlTextEvent[] arr = new XmlTextEvent[textEvents.length * 2];
			System.arraycopy(textEvents, 0, arr, 0, textEvents.length);
			textEvents = arr;
		}
		XmlTextEvent evt = textEvents[textIndex];
		if (evt != null) {
			evt.m_typval = typval;
			// The string is set to null so the reused object carries only the typed value.
			evt.m_strval = null;
			evt.m_disableOutputEscaping = disableOutputEscaping;
		} else {
			evt = new XmlTextEvent(typval, disableOutputEscaping);
			textEvents[textIndex] = evt;
		}

		addEvent(evt);
	}

	public void ignorableWhitespace(String strval, boolean disableOutputEscaping) throws SAXException {
		addEvent(new XmlIgnorableWhitespaceEvent(strval,disableOutputEscaping));
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		addEvent(new XmlProcessingInstructionEvent(target,data));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(String)
	 */
	public void comment(String strval) throws SAXException {
		addEvent(new XmlCommentEvent(strval));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(String, String)
	 */
	public void prefixMapping(String prefix, String uri) throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void setDocumentLocator(Locator locator) {
		throw new UnsupportedOperationException();
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void replay(XmlContentHandler handler) throws SAXException {
		// Only the first eventCount slots are replayed; later slots may still hold events from an
		// earlier, longer fill.
		for (int i = 0; i < eventCount; ++i) {
			events[i].serialize(handler);
		}
	}

	public void clear() {
		// Resets the counters only. The arrays and pooled objects are kept, so memory stays at the
		// peak size reached, and old names and values stay referenced until overwritten.
		lastEventIndex = -1;
		eventCount = 0;
		startElementIndex = -1;
		textIndex = -1;
	}

	public boolean isEmpty() {
		if (eventCount == 0) {
			return true;
		} else {
			return false;
		}
	}

	public int getNumberOfEvents() {
		return eventCount;
	}

	/**
	 * Returns the internal array itself, whose length is its capacity, not the event count;
	 * getNumberOfEvents tells how many leading entries are valid.
	 */
	public XmlContentEvent[] getEvents() {
		return events;
	}
}
