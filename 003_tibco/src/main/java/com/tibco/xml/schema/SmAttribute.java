package com.tibco.xml.schema;

/**
 * XML Schema &lt;xsd:attribute&gt; representation
 * 
 * @see SmDataComponent
 */
public interface SmAttribute extends SmDataComponent {

} // SmAttribute
