package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Collects typed values through append. clear lets the same buffer be reused.
 */
public interface XmlTypedValueBuffer {
    
    /**
     * Append a value to the buffer. 
     * @param value
     */
    void append(XmlTypedValue value);
    
    /**
     * Reuse the buffer
     */
    void clear();
    
    /**
     * Returns what has been appended as one typed value.
     */
    XmlTypedValue toTypedValue();
    
}
