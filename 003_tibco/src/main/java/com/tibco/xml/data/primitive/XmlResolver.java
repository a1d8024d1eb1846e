/*
 * Locates a document by public and system identifier and delivers its content to a content
 * handler.
 */
package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;

import java.io.IOException;

import org.xml.sax.SAXException;

public interface XmlResolver {

    public void document (String publicId, String systemId, XmlContentHandler channelReceiver)
        throws SAXException, IOException;

}
