package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Exposes an object's tree node form.
 */
public abstract interface XmlTreeNodeProvider {
	/**
	 * @return The XmlTreeNode for this object.
	 */
	public abstract XmlTreeNode getTreeNode();
}
