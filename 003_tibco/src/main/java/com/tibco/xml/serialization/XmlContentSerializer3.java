package com.tibco.xml.serialization;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

/**
 * Interface which extends the XmlContentSerializer2 and XmlSequenceHandler.
 * 
 */
public interface XmlContentSerializer3 extends XmlSequenceHandler, XmlContentSerializer2 {
}
