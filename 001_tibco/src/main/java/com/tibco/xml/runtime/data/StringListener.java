package com.tibco.xml.runtime.data;

import org.xml.sax.SAXException;

/**
 * Consumes string data.
 */
public interface StringListener {

    /**
     * A string callback.
     * @param data The string data.
     */
    public void onString(String data) throws SAXException;
}
