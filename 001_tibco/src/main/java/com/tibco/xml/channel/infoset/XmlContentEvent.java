/*
 * A recorded event holds a node kind, a name, and either a typed or a string value, which
 * isLexical tells apart. serialize sends the event to a handler again, so a run of events can be
 * captured and later replayed in the same order.
 */
package com.tibco.xml.channel.infoset;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * One recorded XmlContentHandler event that can be replayed later.
 */
public interface XmlContentEvent {
    XmlNodeKind getNodeKind();

    ExpandedName getName();

    XmlTypedValue getTypedValue();

    String getStringValue();

    /**
     * True when the event holds a string value rather than a typed value.
     */
    boolean isLexical();

    /**
     * Replays this event on the handler.
     */
    void serialize(XmlContentHandler handler) throws SAXException;
}
