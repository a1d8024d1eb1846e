/*
 * Holds one text node, either as a string or as a typed value, with a CDATA flag, and replays it
 * through the matching text overload. An empty typed value, not null, marks the string form. The
 * string constructor stores AtomSequence.EMPTY, so every check here calls isEmpty on typedValue.
 */
package com.tibco.xml.channel.infoset.event;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Represents an XML element text node in the infoset.
 * @see XmlNodeKind#TEXT
 */
public class TextEvent implements InfosetEvent {
    /**
     * Public and reassignable; setting it to null makes getTypedValue, isStringContent and replay
     * throw NullPointerException.
     */
    public XmlTypedValue typedValue;
    public String stringValue;
    public boolean cdata;
    public XmlNodeKind getKind() {
        return XmlNodeKind.TEXT;
    }
    public ExpandedName getName() {
        return null;
    }
    public XmlTypedValue getTypedValue() {
        if (!typedValue.isEmpty()) {
            return typedValue;
        } else {
            throw new RuntimeException();
        }
    }
    public String getStringValue() {
        if (stringValue != null) {
            return stringValue;
        } else {
            throw new RuntimeException();
        }
    }
    public boolean isStringContent() {
        return typedValue.isEmpty();
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        // The CDATA flag is handed to the handler in both branches.
        if (!typedValue.isEmpty()) {
            contentHandler.text(typedValue, cdata);
        } else {
            contentHandler.text(stringValue, cdata);
        }
    }
    /**
     * String form: typedValue becomes the empty sequence, so isStringContent returns true and
     * replay takes the string branch.
     */
    public TextEvent(String aValue, boolean isCData) {
        this.typedValue = AtomSequence.EMPTY;
        this.stringValue = aValue;
        this.cdata = isCData;
    }
    public TextEvent(XmlTypedValue aValue, boolean isCData) {
        this.typedValue = aValue;
        this.stringValue = null;
        this.cdata = isCData;
    }
}
