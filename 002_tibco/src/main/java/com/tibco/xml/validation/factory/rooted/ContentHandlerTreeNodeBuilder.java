/*
 * Joins an XmlContentHandler with a separate XmlTreeNodeBuilder, so callers push events into the
 * given handler while the finished tree is taken from the wrapped builder;
 * RootedXmlValidatorFactory uses this to put a validating handler in front of a builder's own
 * handler.
 */
package com.tibco.xml.validation.factory.rooted;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;

class ContentHandlerTreeNodeBuilder implements XmlTreeNodeBuilder {

    private final XmlContentHandler contentHandler;
    private final XmlTreeNodeBuilder treeNodeBuilder;

    public ContentHandlerTreeNodeBuilder(
            XmlContentHandler contentHandler, XmlTreeNodeBuilder treeNodeBuilder) {
        this.contentHandler = contentHandler;
        this.treeNodeBuilder = treeNodeBuilder;
    }

    //==========================================================================
    // Inherited methods:
    //==========================================================================

    public XmlContentHandler getContentHandler() {
        return contentHandler;
    }

    public XmlTreeNode getTreeNode() {
        // The tree comes from the wrapped builder and is not built from contentHandler.
        return treeNodeBuilder.getTreeNode();
    }

}
