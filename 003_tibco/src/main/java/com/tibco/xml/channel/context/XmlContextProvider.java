package com.tibco.xml.channel.context;

import com.tibco.xml.data.context.XmlContext;

/**
 * The XmlContextProvider interface supplies an XmlContext object to objects that implement this interface and are
 * connected to XmlContextConsumers.
 */
public interface XmlContextProvider {
    /**
     * @return the XmlContext on documents returned by this provider.
     */
    public abstract XmlContext getDocumentXmlContext();
}
