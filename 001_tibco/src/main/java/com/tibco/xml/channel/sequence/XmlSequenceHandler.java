/*
 * Defines the receiver of an XML event stream. Besides the namespace-aware infoset and fragment
 * callbacks it inherits, it receives sequence start and end events, standalone atomic values and
 * whole elements delivered in one call. Each method declares SAXException so a receiver can report
 * failure to its caller.
 */
package com.tibco.xml.channel.sequence;

import com.tibco.xml.channel.infoset.FragmentContentHandler;
import com.tibco.xml.channel.infoset.NamespaceContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.SAXException;

/**
 * This is not a sax handler: besides the infoset events it receives sequence,
 * atom and whole-element events.
 */
public interface XmlSequenceHandler extends NamespaceContentHandler, FragmentContentHandler {

    public void startSequence()
		throws SAXException;

    public void endSequence()
		throws SAXException;

	public void atom(XmlAtomicValue value)
		throws SAXException;

	public void element(ExpandedName name, SmElement elementDecl, SmType typeDecl, XmlTypedValue value, boolean isEmpty)
		throws SAXException;

}
