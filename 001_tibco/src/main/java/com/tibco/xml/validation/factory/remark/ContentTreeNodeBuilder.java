/*
 * Lets a tree build be fed through a different content handler than the builder's own.
 * getContentHandler returns the handler given at construction, such as a validator, while
 * getTreeNode reads the tree from the wrapped builder. Neither argument is checked for null.
 */
package com.tibco.xml.validation.factory.remark;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;

/**
 * Exposes a validating content handler while the wrapped builder produces the tree node.
 */
class ContentTreeNodeBuilder implements XmlTreeNodeBuilder {
	private final XmlContentHandler contentHandler;
	private final XmlTreeNodeBuilder treeNodeBuilder;

	public XmlContentHandler getContentHandler() {
		return this.contentHandler;
	}

	public XmlTreeNode getTreeNode() {
		return this.treeNodeBuilder.getTreeNode();
	}

	public ContentTreeNodeBuilder(XmlContentHandler contentHandler, XmlTreeNodeBuilder treeNodeBuilder) {
		this.contentHandler = contentHandler;
		this.treeNodeBuilder = treeNodeBuilder;
	}
}
