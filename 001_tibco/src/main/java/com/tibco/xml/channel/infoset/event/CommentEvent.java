/*
 * Stores a comment's text and replays it through the handler's comment method; it has no name,
 * reports string content, and gives the text as its string value.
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
 * Represents an XML comment node in the infoset.
 * @see XmlNodeKind#COMMENT
 */
public class CommentEvent implements InfosetEvent {
    private final String text;
    public XmlNodeKind getKind() {
        return XmlNodeKind.COMMENT;
    }
    public ExpandedName getName() {
        return null;
    }
    public XmlTypedValue getTypedValue() {
        // The typed value is the shared empty sequence, not the text, so callers that want the
        // comment must read getStringValue.
        return AtomSequence.EMPTY;
    }
    public String getStringValue() {
        return this.text;
    }
    public boolean isStringContent() {
        return true;
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        contentHandler.comment(text);
    }
    public CommentEvent(String text) {
        this.text = text;
    }
}
