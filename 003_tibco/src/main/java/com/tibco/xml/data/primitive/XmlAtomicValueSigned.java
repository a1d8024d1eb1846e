/*
 * Atomic value that can report its sign and give its absolute value.
 */
package com.tibco.xml.data.primitive;

public interface XmlAtomicValueSigned extends XmlAtomicValue {
    public XmlAtomicValue abs();

    public int signum();
}
