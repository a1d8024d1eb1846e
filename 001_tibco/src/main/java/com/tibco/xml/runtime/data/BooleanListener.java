package com.tibco.xml.runtime.data;

import org.xml.sax.SAXException;

/**
 * Consumes <code>boolean</code> values.
 */
public interface BooleanListener {

    /**
     * A boolean callback.
     * @param data The boolean value.
     * @throws SAXException If any error occurs during processing of the
     *                      callback.
     */
    public void onBoolean(boolean data) throws SAXException;
}
