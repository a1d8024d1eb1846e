/*
 * Records the close of an element with its name, schema element and schema type, and replays them
 * as an endElement call. The fields are final and set only in the constructor, unlike
 * StartElementEvent, whose fields are public and can be reassigned.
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
 * Represents the close of an element in the XML infoset.
 * @see XmlNodeKind#ELEMENT
 */
public class EndElementEvent implements InfosetEvent {
    private final ExpandedName name;
    /**
     * Not checked for null; whatever was given reaches endElement unchanged.
     */
    private final SmElement element;
    private final SmType type;

    public XmlNodeKind getKind() {
        return XmlNodeKind.ELEMENT;
    }
    public ExpandedName getName() {
        return name;
    }
    public XmlTypedValue getTypedValue() {
        // Element end events carry no value, so both value getters throw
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
        contentHandler.endElement(name, element, type);
    }
    public EndElementEvent(ExpandedName aName,
                              SmElement anElement,
                              SmType aType) {
        this.name = aName;
        this.element = anElement;
        this.type = aType;
    }
}
