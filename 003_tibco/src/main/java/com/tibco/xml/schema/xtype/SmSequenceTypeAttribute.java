/*
 * Marker subinterface for sequence types that describe attribute data components.
 */
package com.tibco.xml.schema.xtype;

public interface SmSequenceTypeAttribute extends SmSequenceTypeDataComponent {

}
