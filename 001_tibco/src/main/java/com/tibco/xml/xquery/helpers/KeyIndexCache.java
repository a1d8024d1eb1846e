/*
 * Lets callers get back the tree node that a key-index cache belongs to.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * The key indexes built for one tree node.
 */
public interface KeyIndexCache
{
    XmlTreeNode getTreeNode();
}
