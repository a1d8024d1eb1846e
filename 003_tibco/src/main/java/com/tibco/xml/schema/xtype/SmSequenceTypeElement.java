package com.tibco.xml.schema.xtype;

/**
 * Interface to represent an XDT xs:element() sequence type.
 * element(), element(foo) or element(foo, USStreetAddress)?
 */
public interface SmSequenceTypeElement extends SmSequenceTypeDataComponent {

}
