package com.tibco.xml.soap.api.data;

import com.tibco.xml.data.cursor.XmlCursor;

/**
 * Interface for an entity that can resolve href="cid.." sort of XML
 *
 */
public interface HRefCursorResolver {
    
    /**
     * Resolve an href. Returns the XML pointed to by the href.
     * @param xml The href.
     * @return The cursor on which the contents of the href payload can be queried.
     */
    XmlCursor resolve(String xml);
    
}
