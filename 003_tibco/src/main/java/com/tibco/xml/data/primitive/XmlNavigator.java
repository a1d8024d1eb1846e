package com.tibco.xml.data.primitive;

import java.util.Iterator;

/**
 * Base navigator over a tree of XML nodes.
 * 
 */
public interface XmlNavigator {

    /**
     * Get an iterator over the child axis of the given node
     * 
     * @return an iterator over an arbitrary type of nodes
     */
    Iterator getChildAxisIterator(Object node, XmlNavigatorNodeTest test);

    /**
     * Return an iterator over the attributes expanded names of the given node
     * 
     * @return an iterator over ExpandedName objects
     */
    ExpandedNameIterator getAttributeAxisNames(Object node, XmlNavigatorNodeTest test);

    /**
     * Return the string value of the attribute with the given name
     * 
     * @return The attribute's string value or null if there is no attribute
     * with the given name.
     */
    String getAttributeStringValue(Object node, ExpandedName attrExpandedName);

    /**
     * Return an iterator over the nodes of the namespace axis
     * 
     * @return an iterator over the namespace nodes
     */
    Iterator getNamespaceAxisIterator(Object node, XmlNavigatorNodeTest test);

    /**
     * Get the root of the document where the given node is in
     * 
     * @return the node's root
     */
    Object getRootNode(Object node);

    /**
     * Get the parent of the given node
     * 
     * @return the node's parent node or null if node is the root node
     */
    Object getParentNode(Object node);

    /**
     * Get the node kind: document, text, element, attribute, etc...
     * 
     * @return The node kind
     */
    XmlNodeKind getNodeKind(Object node);

    /**
     * Get the name of the node
     * 
     * @return The node's name
     */
    ExpandedName getName(Object node);

    /**
     * Get the base uri of the node
     * 
     * @return The base uri
     */
    String getBaseURI(Object node);

    /**
     * Get the string value of a node
     * 
     * @return The string value
     */
    String getStringValue(Object node);

}
