/*
 * Records a start-element event for later replay; execute passes the stored name, schema element
 * and type to startElement on the handler given.
 */
package com.tibco.xml.channel.sequence.events;

import com.tibco.xml.channel.sequence.XmlSequenceEvent;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * A start element event.
 */
public class XmlStartElementEvent implements XmlSequenceEvent {
    private final ExpandedName name;
    private final SmElement element;
    private final SmType type;

    public XmlStartElementEvent(ExpandedName name, SmElement element, SmType type) {
        this.name = name;
        this.element = element;
        this.type = type;
    }

    public void execute(XmlSequenceHandler sequenceHandler) throws SAXException {
        sequenceHandler.startElement(name, element, type);
    }

    public ExpandedName getName() {
        return name;
    }

    /**
     * A start element carries no value, so this always throws UnsupportedOperationException;
     * callers must not ask this event kind for a value.
     */
    public XmlTypedValue getTypedValue() {
        throw new UnsupportedOperationException();
    }
}
