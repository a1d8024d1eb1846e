package com.tibco.xml.channel.infoset;

/**
 * An XmlContentHandler that a component offers beside its other handler interfaces.
 */
public interface XmlContentHandlerEx extends XmlContentHandler {
}
