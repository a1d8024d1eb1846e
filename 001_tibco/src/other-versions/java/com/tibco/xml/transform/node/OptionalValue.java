/*
 * Optional mutable-node value with a presence check, a getter and a clear method.
 */
package com.tibco.xml.transform.node;

/**
 * An optional value
 * 
 */
public interface OptionalValue {
    boolean isPresent();
    MutableNode getValue();
    void clearValue();
    
}
