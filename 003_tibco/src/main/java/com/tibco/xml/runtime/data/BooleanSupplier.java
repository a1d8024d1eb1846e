/*
 * Lets BooleanHandler callbacks be attached to or detached from a boolean source.
 */
package com.tibco.xml.runtime.data;

public interface BooleanSupplier {
    
    void addBooleanHandler(BooleanHandler handler);
    
    void removeBooleanHandler(BooleanHandler handler);

}
