/*
 * Atomic value that is also a number; it adds no methods.
 */
package com.tibco.xml.data.primitive;

public interface XmlDouble extends XmlAtomicValue2, XmlNumber {
    
}
