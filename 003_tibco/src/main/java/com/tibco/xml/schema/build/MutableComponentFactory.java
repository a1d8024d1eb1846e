package com.tibco.xml.schema.build;


/**
 * Builder view of a schema component: the members that the parsers and builders call.
 */
public interface MutableComponentFactory {
}
