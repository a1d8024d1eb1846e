/*
 * Callback interface that receives one boolean value and may throw SAXException.
 */
package com.tibco.xml.runtime.data;

import org.xml.sax.SAXException;

public interface BooleanHandler {

    void process(boolean b) throws SAXException;

}
