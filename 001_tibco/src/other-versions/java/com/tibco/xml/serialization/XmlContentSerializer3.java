/*
 * Adds XmlSequenceHandler to XmlContentSerializer2 and declares no members of its own.
 */
package com.tibco.xml.serialization;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;

public interface XmlContentSerializer3
    extends XmlContentSerializer2, XmlSequenceHandler { }
