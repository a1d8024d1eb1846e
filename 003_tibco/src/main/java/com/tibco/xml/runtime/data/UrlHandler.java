/*
 * Callback that receives a java.net.URL value; failures surface as SAXException.
 */
package com.tibco.xml.runtime.data;

import java.net.URL;

import org.xml.sax.SAXException;

public interface UrlHandler {

    void process(URL s) throws SAXException;

}
