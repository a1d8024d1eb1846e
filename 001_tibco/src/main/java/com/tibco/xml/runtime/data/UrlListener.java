package com.tibco.xml.runtime.data;

import java.net.URL;

import org.xml.sax.SAXException;

/**
 * Consumes URL data.
 */
public interface UrlListener {
    /**
     * A URL callback.
     * @param url The data.
     */
    public void onUrl(URL url) throws SAXException;
}
