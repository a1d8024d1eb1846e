package com.tibco.xml.channel.stream;

/**
 * Combines a ShallowXmlStreamHandler and a ShallowXmlStreamSupplier.
 */
public interface ShallowXmlStreamFilter extends ShallowXmlStreamHandler, ShallowXmlStreamSupplier {
}
