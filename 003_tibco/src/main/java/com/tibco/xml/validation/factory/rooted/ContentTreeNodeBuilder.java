/*
 * Pairs a content handler with a tree-node builder so that events pushed into the handler can feed
 * a tree read back through getTreeNode; RootedXmlValidatorFactory passes a validator whose
 * downchannel is that builder's own content handler.
 */
package com.tibco.xml.validation.factory.rooted;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;

class ContentTreeNodeBuilder implements XmlTreeNodeBuilder {
    private final XmlContentHandler contentHandler;
    private final XmlTreeNodeBuilder treeNodeBuilder;

    public ContentTreeNodeBuilder(XmlContentHandler c, XmlTreeNodeBuilder t) {
        this.contentHandler = c;
        this.treeNodeBuilder = t;
    }
    public XmlContentHandler getContentHandler() {
        return contentHandler;
    }

    public XmlTreeNode getTreeNode() {
        return treeNodeBuilder.getTreeNode();
    }

}
