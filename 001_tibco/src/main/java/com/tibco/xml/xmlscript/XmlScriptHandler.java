/*
 * Combines node, property, property-provider and remark handling into one sink type that a script
 * engine sends its output to.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.channel.node.NodeHandler;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;

public interface XmlScriptHandler extends NodeHandler, PropertyHandler, PropertyProvider, XmlRemarkHandler {

}
