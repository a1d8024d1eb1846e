package com.tibco.xml.transform.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.serialization.OutputConfigHandler;

/**
 * Container class for sinks. Returns XCH and OCH.
 * @exclude
 */
class XmlContentSerializerSinks {

    /**
     * Both sinks are fixed at construction and never checked for null. A getter returns exactly
     * what was passed in.
     */
    private final XmlContentHandler contentHandler;
    private final OutputConfigHandler configHandler;
    
    public XmlContentHandler getXmlContentHandler () {
        return contentHandler;
    }
    
    /**
     * This may be a different object from the content handler, or the same one if it implements
     * both interfaces.
     */
    public OutputConfigHandler getOutputConfigHandler () {
        return configHandler;
    }
    
    /**
     * Container for the ContentHandler and ConfigHandler used by a ContentSerializer.
     */
    public XmlContentSerializerSinks (XmlContentHandler contentHandler,
    		OutputConfigHandler outputConfigHandler) {
        this.contentHandler = contentHandler;
        this.configHandler = outputConfigHandler;
    }
    
}
