/*
 * Records one attribute event so it can be replayed later: execute calls attribute on the given
 * handler with the stored name, value and schema attribute.
 */
package com.tibco.xml.channel.sequence.events;

import com.tibco.xml.channel.sequence.XmlSequenceEvent;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;

import org.xml.sax.SAXException;

/**
 * An attribute event
 */
public class XmlAttributeEvent implements XmlSequenceEvent {
    private final ExpandedName name;
    private final XmlTypedValue typedValue;
    private final SmAttribute attribute;

    /**
     * Wraps the string as an untyped atomic value, so execute always replays the typed attribute
     * call whichever constructor built the event.
     */
    public XmlAttributeEvent(ExpandedName name, String textValue, SmAttribute schemaAttribute) {
        this.name = name;
        this.typedValue = new XmlUntypedAtomicValue(textValue);
        this.attribute = schemaAttribute;
    }

    public XmlAttributeEvent(ExpandedName name, XmlTypedValue typedValue, SmAttribute schemaAttribute) {
        this.name = name;
        this.typedValue = typedValue;
        this.attribute = schemaAttribute;
    }

    /**
     * May be run against any number of handlers; the fields are final, so each replay sends the
     * same values.
     */
    public void execute(XmlSequenceHandler sequenceHandler) throws SAXException {
        sequenceHandler.attribute(name, typedValue, attribute);
    }

    public ExpandedName getName() {
        return name;
    }

    public XmlTypedValue getTypedValue() {
        return typedValue;
    }
}
