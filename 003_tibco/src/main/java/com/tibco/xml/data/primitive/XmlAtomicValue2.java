package com.tibco.xml.data.primitive;

/**
 * This interface combines xml atomic values with XmlTypedValue2.
 */
public interface XmlAtomicValue2 extends XmlAtomicValue, XmlTypedValue2
{
    // no additional methods
}
