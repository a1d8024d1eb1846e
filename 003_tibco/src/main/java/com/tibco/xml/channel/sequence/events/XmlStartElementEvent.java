package com.tibco.xml.channel.sequence.events;

import com.tibco.xml.channel.sequence.XmlSequenceEvent;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * An XmlSequenceEvent representing the start of an element.
 * 
 */
public class XmlStartElementEvent implements XmlSequenceEvent
{
    final private ExpandedName name;
    final private SmElement element;
    final private SmType type;

    /**
     * Constructs an XmlStartElementEvent to represent a start element event.
     * 
     * @param elemName
     *            The name of the element.
     * @param elem
     *            The schema representation of the element.
     * @param type
     *            The schema representation of the type.
     */
    public XmlStartElementEvent(ExpandedName elemName, SmElement elem, SmType type) {
        this.name = elemName;
        this.element = elem;
        this.type = type;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.sequence.XmlSequenceEvent#execute(com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(XmlSequenceHandler h) throws SAXException
    {
        // Only the start is emitted. Running this event never produces an endElement, so the
        // matching end must come from a separate event.
        h.startElement(name, element, type);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.sequence.XmlSequenceEvent#getName()
     */
    public ExpandedName getName()
    {
        return name;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.sequence.XmlSequenceEvent#getTypedValue()
     */
    public XmlTypedValue getTypedValue()
    {
        // Following the interface's null-for-absent convention, a start-element event has no
        // typed value.
        return null;
    }
}
