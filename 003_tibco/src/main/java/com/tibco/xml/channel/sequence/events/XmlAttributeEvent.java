package com.tibco.xml.channel.sequence.events;

import com.tibco.xml.channel.sequence.XmlSequenceEvent;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmAttribute;

import org.xml.sax.SAXException;

/**
 * An XmlSequenceEvent representing an attribute.
 *
 */
public class XmlAttributeEvent implements XmlSequenceEvent
{
    /**
     * These fields are assigned only in the constructors, so each execute call passes the same
     * three arguments.
     */
    final private ExpandedName name;
    final private XmlTypedValue typedValue;
    final private SmAttribute attribute;

    /**
     * Constructs an XmlAttributeEvent to represent an untyped attribute event.
     * 
     * @param name The name of the attribute.
     * @param value The attribute's value.
     */
    public XmlAttributeEvent(ExpandedName name, String value, SmAttribute attribute)
    {
        this.name = name;
        // The string is wrapped as an untyped atomic value. getTypedValue therefore returns a
        // value for either constructor, and the String is never kept.
        this.typedValue = new XmlUntypedAtomicValue(value);
        this.attribute = attribute;
    }

    /**
     * Constructs an XmlAttributeEvent to represent an attribute event with a
     * given XmlTypedValue.
     * 
     * @param name The name of the attribute.
     * @param typedValue The attribute's value.
     */
    public XmlAttributeEvent(ExpandedName name, XmlTypedValue typedValue, SmAttribute attribute)
    {
        this.name = name;
        this.typedValue = typedValue;
        this.attribute = attribute;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.sequence.XmlSequenceEvent#execute(com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(XmlSequenceHandler h) throws SAXException
    {
        // This always calls the XmlTypedValue overload of attribute, even for events built from a
        // String.
        h.attribute(name, typedValue, attribute);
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
        return typedValue;
    }
}
