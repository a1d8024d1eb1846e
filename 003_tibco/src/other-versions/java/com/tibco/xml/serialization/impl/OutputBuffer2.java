/*
 * Records XML content events in a growable array so they can be replayed in order to another
 * handler, and reuses event objects after each clear. Start-element and text events come from two
 * pools that are indexed again from zero after clear; an existing pool object is overwritten in
 * place and a new one is made only when the slot is empty. All other events are allocated fresh.
 * Every event passes through addEvent into the main array, and replay walks the first count
 * entries. Because pooled objects are overwritten on reuse, recorded events must be consumed
 * before the buffer is cleared and refilled.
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

/**
 * A buffer for saving xml output events. Implements the XmlContentHandler
 * interface, but just saves the events in AN ARRAY. These events can then be
 * 'replayed' to another XmlContentHandler by using the replay() method. The
 * buffer can be reused by calling clear().
 */
public class OutputBuffer2 implements XmlContentHandler {

    /**
     * The main event list in arrival order; it starts with 20 slots and doubles when full.
     */
    private XmlContentEvent[] events = new XmlContentEvent[20];
    /**
     * Index of the last filled slot, -1 when empty; count moves with it, so count always equals i
     * + 1.
     */
    private int i = -1;
    private int count = 0;

    /**
     * Pool of start-element event objects; they stay in the array across clear so they can be
     * refilled instead of reallocated.
     */
    private XmlStartElementEvent[] seEvents = new XmlStartElementEvent[10];
    /**
     * Index of the last pool slot used since the last clear, -1 at the start.
     */
    private int seIndex = -1;

    /**
     * Pool of text event objects; both text overloads share it, with teIndex as its cursor.
     */
    private XmlTextEvent[] teEvents = new XmlTextEvent[10];
    private int teIndex = -1;

    public OutputBuffer2() {}

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        addEvent(new XmlStartDocumentEvent());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        addEvent(new XmlEndDocumentEvent());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.schema.SmElement , com.tibco.xml.schema.SmType)
     */
    @Override
    public void startElement(ExpandedName m_name, SmElement m_decl, SmType m_type)
            throws SAXException {

        // Advances to the next pool slot. For example, the 11th start element reaches seIndex 10
        // and grows the pool from 10 to 20, copying the existing objects so they stay available
        // for reuse.
        ++seIndex;

        if (seIndex == seEvents.length) {
            XmlStartElementEvent[] temp = new XmlStartElementEvent[seEvents.length * 2];
            System.arraycopy(seEvents, 0, temp, 0, seEvents.length);
            seEvents = temp;
        }

        XmlStartElementEvent event = seEvents[seIndex];
        // A slot is non-null only if it was filled before an earlier clear; its fields are
        // overwritten, which also changes that event wherever it is still referenced.
        if (event != null) {
            event.m_name = m_name;
            event.m_decl = m_decl;
            event.m_type = m_type;
        } else {
            event = new XmlStartElementEvent(m_name, m_decl, m_type);
            seEvents[seIndex] = event;
        }
        addEvent(event);
    }

    /**
     * Appends to the main array, doubling it when the index reaches its length. For example, the
     * 21st event reaches i = 20 and grows the array from 20 to 40.
     */
    private void addEvent(XmlContentEvent event) {
        ++i;
        ++count;

        if (i == events.length) {
            XmlContentEvent[] temp = new XmlContentEvent[events.length * 2];
            System.arraycopy(events, 0, temp, 0, events.length);
            events = temp;
        }

        events[i] = event;
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.schema.SmElement , com.tibco.xml.schema.SmType)
     */
    @Override
    public void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        // End-element, attribute, whitespace, processing-instruction and comment events are not
        // pooled; each call allocates a new object.
        addEvent(new XmlEndElementEvent(name, decl, type));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String, com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void attribute(ExpandedName name, String value, SmAttribute decl) throws SAXException {
        addEvent(new XmlAttributeEvent(name, value, decl));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.data.primitive.XmlTypedValue,
     *      com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute decl)
            throws SAXException {
        addEvent(new XmlAttributeEvent(name, typval, decl));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String, boolean)
     */
    @Override
    public void text(String m_strval, boolean m_disableOutputEscaping) throws SAXException {

        // Pooling works the same way as in startElement, using the text pool and its own index.
        ++teIndex;

        if (teIndex == teEvents.length) {
            XmlTextEvent[] temp = new XmlTextEvent[teEvents.length * 2];
            System.arraycopy(teEvents, 0, temp, 0, teEvents.length);
            teEvents = temp;
        }

        XmlTextEvent event = teEvents[teIndex];
        if (event != null) {
            event.m_strval = m_strval;
            // A reused object may hold a typed value from the other overload, so it is reset to
            // the empty sequence to leave only the string set.
            event.m_typval = AtomSequence.EMPTY;
            event.m_disableOutputEscaping = m_disableOutputEscaping;
        } else {
            event = new XmlTextEvent(m_strval, m_disableOutputEscaping);
            teEvents[teIndex] = event;
        }

        addEvent(event);
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean)
     */
    @Override
    public void text(XmlTypedValue m_typval, boolean m_disableOutputEscaping) throws SAXException {

        ++teIndex;

        if (teIndex == teEvents.length) {
            XmlTextEvent[] temp = new XmlTextEvent[teEvents.length * 2];
            System.arraycopy(teEvents, 0, temp, 0, teEvents.length);
            teEvents = temp;
        }

        XmlTextEvent event = teEvents[teIndex];
        if (event != null) {
            event.m_typval = m_typval;
            // The string from an earlier string-based use is nulled, so only the typed value
            // remains set.
            event.m_strval = null;
            event.m_disableOutputEscaping = m_disableOutputEscaping;
        } else {
            event = new XmlTextEvent(m_typval, m_disableOutputEscaping);
            teEvents[teIndex] = event;
        }

        addEvent(event);

    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String, boolean)
     */
    @Override
    public void ignorableWhitespace(String text, boolean disableOutputEscaping)
            throws SAXException {
        addEvent(new XmlIgnorableWhitespaceEvent(text, disableOutputEscaping));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        addEvent(new XmlProcessingInstructionEvent(target, data));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
     */
    @Override
    public void comment(String str) throws SAXException {
        addEvent(new XmlCommentEvent(str));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // Prefix mappings, locators and skipped entities cannot be recorded; each of these methods
        // throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        throw new UnsupportedOperationException();

    }

    /**
     * Replay the events in this buffer by sending them to the specified content
     * handler.
     */
    public void replay(XmlContentHandler handler) throws SAXException {
        // Only the first count slots are replayed; slots after them may still hold events from
        // before a clear.
        for (int j = 0; j < count; ++j) {
            XmlContentEvent event = events[j];
            event.serialize(handler);
        }
    }

    /**
     * Clear the buffer.
     */
    public void clear() {
        // Only the cursors are reset; the arrays keep their size and objects so the next recording
        // can reuse them, and the main array keeps old references until they are overwritten.
        i = -1;
        count = 0;
        seIndex = -1;
        teIndex = -1;
    }

    /**
     * Does the buffer contain any events?
     */
    public boolean isEmpty() {
        if (count == 0) {
            return true;
        }
        return false;
    }

    /**
     * Get the number of events in the buffer.
     */
    public int getNumberOfEvents() {
        // The number of events recorded since the last clear, which is the number that replay
        // sends.
        return count;
    }

    /**
     * Returns the internal array itself: its length is the capacity rather than the event count,
     * and entries at or after getNumberOfEvents() are stale or null.
     */
    public XmlContentEvent[] getEvents() {
        return events;
    }

}
