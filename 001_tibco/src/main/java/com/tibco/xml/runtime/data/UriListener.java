package com.tibco.xml.runtime.data;

import org.xml.sax.SAXException;

/**
 * Consumes URI event data.
 */
public interface UriListener {

    /**
     * A URI callback.
     * @param uri The data.
     */
    public void onUri(String uri) throws SAXException;
}
