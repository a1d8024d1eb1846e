/*
 * Holds one prefix-to-URI binding and replays it as prefixMapping. The prefix serves as the event
 * name and the URI as its string value, while the typed value is the shared empty sequence.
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
 * Represents an XML namespace node in the infoset.
 * @see XmlNodeKind#NAMESPACE
 */
public class NamespaceEvent implements InfosetEvent {
    private final String prefix;
    private final String uri;
    public XmlNodeKind getKind() {
        return XmlNodeKind.NAMESPACE;
    }
    public ExpandedName getName() {
        // The name is built from the prefix on each call rather than stored, with makeName given
        // only the prefix.
        return ExpandedName.makeName(this.prefix);
    }
    public XmlTypedValue getTypedValue() {
        return AtomSequence.EMPTY;
    }
    public String getStringValue() {
        // Returns the bound URI, not the prefix.
        return this.uri;
    }
    public boolean isStringContent() {
        return true;
    }
    public void replay(XmlContentHandler contentHandler)
            throws SAXException {
        contentHandler.prefixMapping(this.prefix, this.uri);
    }
    public NamespaceEvent(String prefix,
                             String uri) {
        this.prefix = prefix;
        this.uri = uri;
    }
}
