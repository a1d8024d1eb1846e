/*
 * Adds OutputConfigHandler2 to XmlContentSerializer and declares no members of its own.
 */
package com.tibco.xml.serialization;

public interface XmlContentSerializer2
    extends XmlContentSerializer, OutputConfigHandler2 { }
