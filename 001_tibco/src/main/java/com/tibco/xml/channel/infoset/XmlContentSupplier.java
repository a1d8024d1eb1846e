/*
 * The producer side of a chain of handlers: it is told which handler will receive its events.
 */
package com.tibco.xml.channel.infoset;

/**
 * A Supplier that needs to be given an XmlContentHandler.
 */
public interface XmlContentSupplier {
    void setXmlContentHandler(XmlContentHandler handler);
}
