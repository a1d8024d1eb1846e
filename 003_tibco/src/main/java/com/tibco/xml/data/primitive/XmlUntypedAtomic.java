package com.tibco.xml.data.primitive;

/**
 * append may change and return this same instance, so always carry on with the returned value.
 */
public interface XmlUntypedAtomic extends XmlAtomicValue2 {

    /** Append a string to an untypedAtomic. Will return
      * the original XmlUntypedAtomicValue if it is modiable.
      * Otherwise will return a new instance of XmlUntypedAtomicValue
      */

    public XmlUntypedAtomic append (char[] chars, int off, int len);
}
