/*
 * Marks an atomic value whose content can be read as a Java boolean.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.XmlAtomicValue2;

public interface XmlBoolean extends XmlAtomicValue2 {

    public boolean booleanValue();

}
