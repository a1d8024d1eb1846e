package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.infoset.XmlContentHandler;

/**
 * Builds an XmlTreeNode from the events sent to its content handler. <br>
 * <br>
 * 
 *
 */

public interface XmlTreeNodeBuilder {

    /**
     * @return The content handler for the factoried tree node builder.
     */

    public XmlContentHandler getContentHandler();

    /**
     * @return The XmlTreeNode of this factoried builder.
     */

    public XmlTreeNode getTreeNode();
}
