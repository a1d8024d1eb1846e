package com.tibco.xml.channel.infoset;

/**
 * Combines an XmlContentHandler and an XmlContentSupplier.
 */
public interface XmlContentFilter extends XmlContentHandler, XmlContentSupplier {
}
