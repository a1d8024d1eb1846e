/*
 * Joins the content handler, output configuration and serialization context interfaces into one
 * type that declares no members of its own.
 */
package com.tibco.xml.serialization;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.SerializationContext;

public interface XmlContentSerializer
    extends XmlContentHandler, OutputConfigHandler, SerializationContext {

}
