/*
 * Returns the value held under a key; the lookup can throw SAXException.
 */
package com.tibco.xml.channel.property;

import org.xml.sax.SAXException;

public interface PropertyProvider {
    public Object getValue(String key) throws SAXException;
}
