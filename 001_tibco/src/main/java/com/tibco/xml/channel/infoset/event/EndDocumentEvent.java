/*
 * Marks the end of a document and replays it as endDocument; it carries no name or value.
 */
package com.tibco.xml.channel.infoset.event;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * Represents the close of an XML document in the infoset.
 * @see XmlNodeKind#DOCUMENT
 */
public class EndDocumentEvent implements InfosetEvent {
    public EndDocumentEvent() {
    }
    public XmlNodeKind getKind() {
        // Shares the DOCUMENT kind with StartDocumentEvent, so the two are told apart by class,
        // not by getKind.
        return XmlNodeKind.DOCUMENT;
    }
    public ExpandedName getName() {
        return null;
    }
    public XmlTypedValue getTypedValue() {
        // Both value getters throw UnsupportedOperationException. Because isStringContent still
        // returns true, it cannot be used to decide whether a value may be read.
        throw new UnsupportedOperationException();
    }
    public String getStringValue() {
        throw new UnsupportedOperationException();
    }
    public boolean isStringContent() {
        return true;
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        contentHandler.endDocument();
    }
}
