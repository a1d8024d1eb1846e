package com.tibco.xml.xmlscript;

import com.tibco.xml.channel.node.NodeHandler;
import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;

/**
 * Where a script's output nodes, properties and messages go.
 */
public interface XPLScriptSite extends NodeHandler, PropertyProvider, PropertyHandler, XmlRemarkHandler
{
}
