package com.tibco.xml.channel.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * XmlSequenceEvent represents a SAX event.
 * 
 */
public interface XmlSequenceEvent
{
    /**
     * Executes the event by using the event's information to call a method on
     * an XmlSequenceHandler.
     * 
     * Generally, this method will be implemented as a single method call on the
     * provided handler with parameters passed to the XmlSequenceEvent
     * constructor.
     * 
     * @param h
     *            The handler on which to execute the event.
     */
    public void execute(XmlSequenceHandler h) throws SAXException;

    /**
     * Gets the expanded name passed to this event if any.
     * 
     * @return The expanded name passed to this event if any. This may return
     *         <code>null</code>, which implies that the event doesn't have a
     *         name.
     */
    public ExpandedName getName();

    /**
     * Gets the typed value passed to this event if any.
     * 
     * @return The typed value passed to this event if any. This may return
     *         <code>null</code>, which implies that the event doesn't have a
     *         typed value.
     */
    public XmlTypedValue getTypedValue();
}
