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
 * A buffer for saving xml output events. Implements the XmlContentHandler
 * interface, but just saves the events in an arraylist. These events can then
 * be 'replayed' to another XmlContentHandler by using the replay() method. The
 * buffer can be reused by calling clear().
 */
public class OutputBuffer implements XmlContentHandler {
    /**
     * Holds events in the order they arrived; replay sends them in the same order.
     */
    private final ArrayList events = new ArrayList();

    public OutputBuffer() {}

    @Override
    public void setDocumentLocator(Locator locator) {
        // Locators are not recorded. This always throws, so a producer that sets a locator cannot
        // write into this buffer.
        throw new RuntimeException();
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        events.add(new XmlStartDocumentEvent());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        events.add(new XmlEndDocumentEvent());
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#startElement(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.schema.SmElement , com.tibco.xml.schema.SmType)
     */
    @Override
    public void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        events.add(new XmlStartElementEvent(name, decl, type));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#endElement(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.schema.SmElement , com.tibco.xml.schema.SmType)
     */
    @Override
    public void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException {
        events.add(new XmlEndElementEvent(name, decl, type));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
     *      java.lang.String, com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void attribute(ExpandedName name, String value, SmAttribute decl) throws SAXException {
        events.add(new XmlAttributeEvent(name, value, decl));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#attribute(com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.data.primitive.XmlTypedValue,
     *      com.tibco.xml.schema.SmAttribute)
     */
    @Override
    public void attribute(ExpandedName name, XmlTypedValue typval, SmAttribute decl)
            throws SAXException {
        events.add(new XmlAttributeEvent(name, typval, decl));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(java.lang.String, boolean)
     */
    @Override
    public void text(String strval, boolean disableOutputEscaping) throws SAXException {
        events.add(new XmlTextEvent(strval, disableOutputEscaping));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean)
     */
    @Override
    public void text(XmlTypedValue typval, boolean disableOutputEscaping) throws SAXException {
        events.add(new XmlTextEvent(typval, disableOutputEscaping));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#ignorableWhitespace(java.lang.String, boolean)
     */
    @Override
    public void ignorableWhitespace(String text, boolean disableOutputEscaping)
            throws SAXException {
        events.add(new XmlIgnorableWhitespaceEvent(text, disableOutputEscaping));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#processingInstruction(
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        events.add(new XmlProcessingInstructionEvent(target, data));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#comment(java.lang.String)
     */
    @Override
    public void comment(String str) throws SAXException {
        events.add(new XmlCommentEvent(str));
    }

    /**
     * @see com.tibco.xml.channel.infoset.XmlContentHandler#prefixMapping(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void prefixMapping(String prefix, String uri) throws SAXException {
        // Prefix mappings cannot be buffered. This always throws, so only streams without
        // namespace declaration events can be recorded, and replay never emits one.
        throw new UnsupportedOperationException();
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        // Skipped entities cannot be buffered either; this always throws.
        throw new UnsupportedOperationException();

    }

    /**
     * Replay the events in this buffer by sending them to the specified content
     * handler.
     */
    public void replay(XmlContentHandler handler) throws SAXException {
        // The size is read once, so any events added to this buffer by the handler during replay
        // are not sent in this pass.
        for (int i = 0, length = events.size(); i < length; ++i) {
            XmlContentEvent event = (XmlContentEvent) events.get(i);
            // If the handler throws, replay stops at that event. Earlier events have already been
            // delivered, and the buffer itself is unchanged.
            event.serialize(handler);
        }
    }

    /**
     * Clear the buffer.
     */
    public void clear() {
        // Drops the events but keeps the list, so the buffer can be filled again.
        events.clear();
    }

    /**
     * Does the buffer contain any events?
     */
    public boolean isEmpty() {
        return events.isEmpty();
    }

    /**
     * Get the number of events in the buffer.
     */
    public int size() {
        return events.size();
    }

    /**
     * @return an iterator which returns the individual events
     */
    public Iterator events() {
        // Iterates the live list: adding events while the iteration is in progress makes ArrayList
        // throw ConcurrentModificationException.
        return events.iterator();
    }

    /**
     * @return the raw event list
     */
    public List getEventList() {
        // Returns the internal list itself. Changes made through it change what replay sends.
        return events;
    }
}
