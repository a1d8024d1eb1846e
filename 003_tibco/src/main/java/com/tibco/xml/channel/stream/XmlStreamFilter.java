package com.tibco.xml.channel.stream;

/**
 * Combines an XmlStreamHandler and an XmlStreamSupplier.
 */
public interface XmlStreamFilter extends XmlStreamHandler, XmlStreamSupplier {
}
