/*
 * Records the open of an element with its name, schema element and schema type, and replays them
 * as a startElement call on the given handler.
 */
package com.tibco.xml.channel.infoset.event;

import com.tibco.xml.channel.infoset.InfosetEvent;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * Represents the open of an element in the XML infoset.
 * @see XmlNodeKind#ELEMENT
 */
public class StartElementEvent implements InfosetEvent {
    /**
     * These fields are public and not final, so code holding the event can change them; replay and
     * getName read whatever values are current at call time.
     */
    public ExpandedName name;
    public SmElement element;
    public SmType type;
    public XmlNodeKind getKind() {
        return XmlNodeKind.ELEMENT;
    }
    public ExpandedName getName() {
        return name;
    }
    public XmlTypedValue getTypedValue() {
        // No value is attached to an element start, so both value getters throw
        // UnsupportedOperationException.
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
        contentHandler.startElement(name, element, type);
    }
    public StartElementEvent(ExpandedName aName,
                              SmElement anElement,
                              SmType aType) {
        this.name = aName;
        this.element = anElement;
        this.type = aType;
    }
}
