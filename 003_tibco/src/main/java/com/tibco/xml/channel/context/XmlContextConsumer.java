package com.tibco.xml.channel.context;

/**
 * The XmlContextConsumer interface is implemented by classes that need an XmlContext object, and are connected
 * to XmlContextProvider instances.
 */
public interface XmlContextConsumer {
    /**
     * Connects this consumer to the provider it reads its XmlContext from.
     */
    public void setXmlContextProvider(XmlContextProvider contextProvider);
}
