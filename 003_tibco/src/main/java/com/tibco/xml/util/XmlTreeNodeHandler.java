/*
 * Callback taking one XmlTreeNode; may throw SAXException.
 */
package com.tibco.xml.util;

import com.tibco.xml.data.primitive.XmlTreeNode;

import org.xml.sax.SAXException;

public interface XmlTreeNodeHandler {

	void xmlTreeNode(XmlTreeNode node) throws SAXException;
	
}
