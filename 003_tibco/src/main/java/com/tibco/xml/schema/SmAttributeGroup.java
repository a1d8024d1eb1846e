package com.tibco.xml.schema;

/**
 * Representation of XML Schema &lt;attributeGroup&gt; element
 *
 * @see SmModelGroup
 */
public interface SmAttributeGroup extends SmModelGroup {
} // SmAttributeGroup
