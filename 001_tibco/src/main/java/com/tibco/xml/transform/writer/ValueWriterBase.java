/*
 * Public interface that declares no methods and extends no other type.
 */
package com.tibco.xml.transform.writer;

public interface ValueWriterBase {
    
}
