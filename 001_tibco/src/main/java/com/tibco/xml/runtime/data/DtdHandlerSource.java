package com.tibco.xml.runtime.data;

import org.xml.sax.DTDHandler;

/**
 * Acts as a source of SAX DTD callbacks.
 */
public interface DtdHandlerSource {

    /**
     * Adds the specified consumer to the list of DTD callbacks.
     * @param consumer The consumer to add.
     */
    public void addDtdHandler(DTDHandler consumer);

    /**
     * Removes the specified consumer from the list of DTD callbacks.
     * @param consumer The consumer to remove.
     */
    public void removeDtdHandler(DTDHandler consumer);
}
