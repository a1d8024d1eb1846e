package com.tibco.xml.schema.build;

/**
 * Design-time data that a parser keeps on a schema component.
 */
public class DesignTime {
}
