package com.tibco.xml.schema.impl;

/**
 * An implementation of the xmlns namespace.
 * 
 * 
 */
public class XMLNSNamespace extends
		com.tibco.xml.schema.helpers.XMLNSNamespace {
}
