package com.tibco.xml.channel.sequence;

import com.tibco.xml.channel.infoset.XmlContentHandlerEx;
import com.tibco.xml.channel.infoset.XmlContentHandlerFragment;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * XmlSequenceHandler is an interface implemented by all object that can handle
 * type-augmented SAX events.
 * 
 */

public interface XmlSequenceHandler extends XmlContentHandlerEx, XmlContentHandlerFragment
{
    /**
     * Notify the start of a sequence of events. The memory used by the data in
     * this sequence can be reused when a corresponding endSequence is issued.
     * 
     */
    public void startSequence() throws SAXException;

    /**
     * Notify the end of a sequence of events (started by a earlier corresponding
     * startSequence). The memory used by the data in this sequence, and
     * all corresponding startSequence to this point, can now be
     * reused.
     * 
     */
    public void endSequence() throws SAXException;

    /**
     * Notify an atomic value that is the child of something.
     * 
     * @param v
     *            The atom data.
     */
    public void atom(XmlAtomicValue v) throws SAXException;

    /**
     * atomic is a miniature XML data model, in which the text(XmlTypedValue)
     * event immediately follows an startElement or attribute event. This
     * represents a simplified consolidated version of: startElement text
     * endElement or attribute (for attributes and namespaces)
     */
    public void element(ExpandedName elementName, SmElement element, SmType type, XmlTypedValue value,
            boolean needsCopy) throws SAXException;
}
