/*
 * Lets SAX DTDHandler callbacks be attached to or detached from a source.
 */
package com.tibco.xml.runtime.data;

import org.xml.sax.DTDHandler;

public interface DTDSupplier {
    
    void addDTDHandler(DTDHandler handler);
    
    void removeDTDHandler(DTDHandler handler);

}
