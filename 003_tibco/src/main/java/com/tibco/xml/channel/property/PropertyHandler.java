/*
 * Accepts key/value pairs pushed to it; a failure surfaces as SAXException.
 */
package com.tibco.xml.channel.property;

import org.xml.sax.SAXException;

public interface PropertyHandler {
    public void putValue(String key, Object val) throws SAXException;
}
