/*
 * Records content-handler calls as InfosetEvent objects in a growable array, in call order, so
 * they can later be replayed in that order to another XmlContentHandler. Start-element and text
 * events come from pools that double when full, and their objects are refilled rather than
 * reallocated; the other events are created new on each call. reset only rewinds the counters, so
 * array slots and pooled objects stay and are overwritten by the next round of calls. Prefix
 * mappings, locators and skipped entities are not recorded; those calls throw
 * UnsupportedOperationException.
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
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A class which stores a block of sax events
 * 
 */

public class EventBuffer implements XmlContentHandler
{
	/**
	 * Recorded events in call order; only the first eventCount slots are current, and later slots
	 * may still hold events from before a reset.
	 */
	private InfosetEvent[] events;
	/**
	 * Kept equal to eventCount - 1 by addEvent and reset.
	 */
	private int lastEventIndex;
	private int eventCount;
	private StartElementEvent[] elementPool;
	/**
	 * Index of the last pool slot handed out; raised by every startElement and lowered only by
	 * reset, so it counts start elements since the last reset rather than nesting depth.
	 */
	private int elementDepth;
	private TextEvent[] textPool;
	/**
	 * Same scheme for textPool: one slot per text call since the last reset.
	 */
	private int textDepth;

	{ // initializer
		events = new InfosetEvent[20];
		lastEventIndex = -1;
		eventCount = 0;
		elementPool = new StartElementEvent[10];
		elementDepth = -1;
		textPool = new TextEvent[10];
		textDepth = -1;
	}

	public void startDocument() throws SAXException
	{
		StartDocumentEvent docEvent = new StartDocumentEvent();
		this.addEvent(docEvent);
	}

	public void endDocument() throws SAXException
	{
		EndDocumentEvent event = new EndDocumentEvent();
		this.addEvent(event);
	}

	public void startElement(ExpandedName name, SmElement element, SmType type) throws SAXException
	{
		// Takes the next pool slot, doubling the pool when it is full; the 11th start element
		// grows it from 10 to 20. A slot filled before a reset is reused by overwriting its
		// fields, so an event obtained earlier changes under whoever still holds it.
		this.elementDepth++;
		{
			if (this.elementDepth == this.elementPool.length)
			{
				StartElementEvent[] newPool = new StartElementEvent[this.elementPool.length*2];
				System.arraycopy(this.elementPool, 0, newPool, 0, this.elementPool.length);
				this.elementPool = newPool;
			}

			StartElementEvent event = this.elementPool[this.elementDepth];

			if (event != null)
			{
				event.name = name;
				event.element = element;
				event.type = type;
			}
			else
			{
				event = new StartElementEvent(name, element, type);
				this.elementPool[this.elementDepth] = event;
			}

			this.addEvent(event);
		}
	}

	private void addEvent(InfosetEvent event)
	{
		// Example: with 20 slots, the 21st event moves lastEventIndex to 20, the array doubles to
		// 40, and the event goes into slot 20.
		this.lastEventIndex++;
		this.eventCount++;

		if (this.lastEventIndex == this.events.length)
		{
			InfosetEvent[] newEvents = new InfosetEvent[this.events.length*2];
			System.arraycopy(this.events, 0, newEvents, 0, this.events.length);
			this.events = newEvents;
		}

		this.events[this.lastEventIndex] = event;
	}

	public void endElement(ExpandedName name, SmElement element, SmType type) throws SAXException
	{
		EndElementEvent event = new EndElementEvent(name, element, type);
		this.addEvent(event);
	}

	public void attribute(ExpandedName name, String stringValue, SmAttribute attribute) throws SAXException
	{
		AttributeEvent event = new AttributeEvent(name, stringValue, attribute);
		this.addEvent(event);
	}

	public void attribute(ExpandedName attrName, XmlTypedValue typedValue, SmAttribute attribute) throws SAXException
	{
		AttributeEvent event = new AttributeEvent(attrName, typedValue, attribute);
		this.addEvent(event);
	}

	public void text(String stringValue, boolean cdata) throws SAXException
	{
		this.textDepth++;
		{
			if (this.textDepth == this.textPool.length)
			{
		        TextEvent[] newPool = new TextEvent[this.textPool.length*2];
		        System.arraycopy(this.textPool, 0, newPool, 0, this.textPool.length);
		        this.textPool = newPool;
			}

			TextEvent event = this.textPool[this.textDepth];

			if (event != null)
			{
				event.stringValue = stringValue;
				// The typed value is reset to the empty sequence, so a reused event that last
				// carried a typed value now carries only the string.
				event.typedValue = AtomSequence.EMPTY;
				event.cdata = cdata;
			}
			else
			{
				event = new TextEvent(stringValue, cdata);
				this.textPool[this.textDepth] = event;
			}

			this.addEvent(event);
		}
	}

	public void text(XmlTypedValue typedValue, boolean cdata) throws SAXException
	{
		this.textDepth++;
		{
			if (this.textDepth == this.textPool.length)
			{
		        TextEvent[] newPool = new TextEvent[this.textPool.length*2];
		        System.arraycopy(this.textPool, 0, newPool, 0, this.textPool.length);
		        this.textPool = newPool;
			}

			TextEvent event = this.textPool[this.textDepth];

			if (event != null)
			{
				event.typedValue = typedValue;
				// stringValue is cleared, so a reused event that last carried a string now carries
				// only the typed value.
				event.stringValue = null;
				event.cdata = cdata;
			}
			else
			{
				event = new TextEvent(typedValue, cdata);
				this.textPool[this.textDepth] = event;
			}

	        this.addEvent(event);
		}
	}

	public void ignorableWhitespace(String whitespace, boolean cdata) throws SAXException
	{
		IgnorableWhitespaceEvent event = new IgnorableWhitespaceEvent(whitespace, cdata);
		this.addEvent(event);
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
		ProcessingInstructionEvent event = new ProcessingInstructionEvent(target, data);
		this.addEvent(event);
	}

	public void comment(String text) throws SAXException
	{
		CommentEvent event = new CommentEvent(text);
		this.addEvent(event);
	}

	public void prefixMapping(String prefix, String uri) throws SAXException
	{
		throw new UnsupportedOperationException();
	}

	public void setDocumentLocator(Locator locator)
	{
		throw new UnsupportedOperationException();
	}

	public void skippedEntity(String name) throws SAXException
	{
		throw new UnsupportedOperationException();
	}

	public void replay(XmlContentHandler sink) throws SAXException
	{
		// Stops at eventCount, so stale slots past it are skipped; the buffer is left unchanged
		// and can be replayed again.
		for (int i = 0; i < this.eventCount; i++)
		{
			this.events[i].replay(sink);
		}
	}

	public void reset()
	{
		// Only the counters rewind; the arrays keep their size and contents, and pooled events are
		// reused by later calls.
		this.lastEventIndex = -1;
		this.eventCount = 0;
		this.elementDepth = -1;
		this.textDepth = -1;
	}

	public boolean isEmpty()
	{
		return this.eventCount == 0;
	}

	public int size()
	{
		return this.eventCount;
	}

	public InfosetEvent[] getEvents()
	{
		// This is the backing array itself, not a copy; its length can exceed size(), and only
		// indexes below size() are current.
		return this.events;
	}
}
