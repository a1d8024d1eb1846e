package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.SerializationContext;

/**
 * The interface of a content serializer.
 *  
 */

public interface XmlContentSerializer extends 
    XmlContentHandler,
    SerializationContext,
    OutputConfigHandler
{
}
