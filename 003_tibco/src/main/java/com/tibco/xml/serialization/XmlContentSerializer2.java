package com.tibco.xml.serialization;

/**
 * Interface which extends the XmlContentSerializer and OutputConfigHandler2.
 * 
 */
public interface XmlContentSerializer2 extends OutputConfigHandler2, XmlContentSerializer {
}
