package com.tibco.xml.channel.sequence;

import org.xml.sax.SAXException;

/**
 * XmlSequenceHandlerSerializable is an interface implemented by all objects 
 * that can serialize their contents to an XmlSequenceHandler.
 * 
 * 
 */
public interface XmlSequenceHandlerSerializable {
	/**
	 * Replays this object's contents as events on the given handler. A SAXException raised by the
	 * handler propagates to the caller.
	 */
	public void serialize(XmlSequenceHandler handler) throws SAXException ;
}
