package com.tibco.xml.channel.sequence;

/**
 * An XmlSequenceHandler capable of being the next handler of another
 * XmlSequenceHandler.
 */
public interface ChainedSequenceHandler extends XmlSequenceHandler, NextHandlerSetter
{
}
