/*
 * Lets StringHandler callbacks be attached to or detached from a string source.
 */
package com.tibco.xml.runtime.data;

public interface StringSupplier {
    
    void addStringHandler(StringHandler handler);
    
    void removeStringHandler(StringHandler handler);

}
