/*
 * Callback that receives one string value per process call and may throw SAXException.
 */
package com.tibco.xml.runtime.data;

import org.xml.sax.SAXException;

public interface StringHandler {

    void process(String s) throws SAXException;

}
