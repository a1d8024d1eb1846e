package com.tibco.xml.schema.impl;

/**
 * An implementation of the xml namespace
 * 
 * 
 */
public class XMLNamespace extends com.tibco.xml.schema.helpers.XMLNamespace {

}
