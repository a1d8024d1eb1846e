package com.tibco.xml.channel.sequence;

/**
 * XmlSequenceFilter is an interface implemented by all type-augmented SAX event
 * source and handlers.
 * 
 * 
 */
public interface XmlSequenceFilter extends XmlSequenceHandler, XmlSequenceSupplier
{
}
