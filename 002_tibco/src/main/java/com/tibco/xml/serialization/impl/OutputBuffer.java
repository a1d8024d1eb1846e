/*
 * Records content events in arrival order as event objects in a list, so the same sequence can
 * later be replayed into any XmlContentHandler, as often as needed, until clear empties it. Each
 * recording method wraps its arguments in a new event object, so the buffer holds references to
 * the names, declarations and values it was given. Prefix mappings, skipped entities and document
 * locators are not recorded, because those methods throw.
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
 * Keeps no schema or namespace state of its own; the order of the events list is the only
 * structure it holds.
 */
public class OutputBuffer implements XmlContentHandler {


	/**
	 * List of XmlContentEvent objects in arrival order. getEventList hands out this list itself,
	 * so changes made through it change what replay emits.
	 */
	private final ArrayList events = new ArrayList();

	public OutputBuffer() {
		//nothing
	}

	//------------------------------------------------------------------------
	//  XmlContentHandler implementation
	//------------------------------------------------------------------------

	public void setDocumentLocator(Locator locator) {
		// A locator cannot be stored as an event, so this throws a plain RuntimeException instead
		// of ignoring the call.
		throw new RuntimeException();
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		events.add(new XmlStartDocumentEvent());
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		events.add(new XmlEndDocumentEvent());
	}


	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(ExpandedName, SmElement, SmType)
	 */
	public void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
		events.add(new XmlStartElementEvent(name, decl, type));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(ExpandedName, SmElement, SmType)
	 */
	public void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
		events.add(new XmlEndElementEvent(name, decl, type));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(ExpandedName, String, SmAttribute)
	 */
	public void attribute(ExpandedName name, String strval, SmAttribute decl) throws SAXException {
		events.add(new XmlAttributeEvent(name, strval, decl));
	}
	
	public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute decl) throws SAXException {
		events.add(new XmlAttributeEvent(name, typval, decl));
	}

	public void text(String strval, boolean disableOutputEscaping) throws SAXException {
		events.add(new XmlTextEvent(strval, disableOutputEscaping));
	}

	public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
		events.add(new XmlTextEvent(typval, disableOutputEscaping));
	}

	public void ignorableWhitespace(String strval, boolean disableOutputEscaping) throws SAXException {
		events.add(new XmlIgnorableWhitespaceEvent(strval,disableOutputEscaping));
	}

	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		events.add(new XmlProcessingInstructionEvent(target,data));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(String)
	 */
	public void comment(String strval) throws SAXException {
		events.add(new XmlCommentEvent(strval));
	}

	/**
	 * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(String, String)
	 */
	public void prefixMapping(String prefix, String uri) throws SAXException {
		// Namespace declarations are not buffered, so a source that emits prefixMapping cannot
		// feed this buffer.
		throw new UnsupportedOperationException();
	}

	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		throw new UnsupportedOperationException();
	}

	public void replay(XmlContentHandler handler) throws SAXException {
		// The size is read once, so events added to this buffer during a replay are not replayed
		// in the same pass.
		int size = events.size();
		for (int i = 0; i < size; ++i) {
			XmlContentEvent evt = (XmlContentEvent) events.get(i);
			// Each event object serializes itself onto handler. The list is not consumed, so
			// replay can be repeated or aimed at another handler.
			evt.serialize(handler);
		}
	}

	public void clear() {
		events.clear();
	}

	public boolean isEmpty() {
		return events.isEmpty();
	}

	public int size() {
		return events.size();
	}

	public Iterator events() {
		// ArrayList's iterator throws ConcurrentModificationException on its next step if events
		// are recorded while it is in use.
		return events.iterator();
	}

	public List getEventList() {
		return events;
	}

}
