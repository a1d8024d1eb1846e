/*
 * Callback that receives a URI as a plain String; failures surface as SAXException.
 */
package com.tibco.xml.runtime.data;

import org.xml.sax.SAXException;

public interface UriHandler {

    void process(String s) throws SAXException;

}
