/*
 * Adds no members of its own and joins the XmlNumber and XmlAtomicValue2 contracts in one type.
 */
package com.tibco.xml.data.primitive;

public interface XmlDouble extends XmlNumber, XmlAtomicValue2 {

}
