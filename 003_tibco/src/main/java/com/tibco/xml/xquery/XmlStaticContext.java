package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * The XML static context holds static configuration information about
 * the XML Module where an expression exists.
 */
public interface XmlStaticContext {

    /**
     * Return the immediate XML module for this context.
     * @return The immediate XML module for this context.
     */
    XmlTreeNode getXmlModule();
}
