/*
 * Looks up a tree node by a URL and an offset string, failing with TransformException.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.XmlTreeNode;

public interface NodeResolver {
    XmlTreeNode resolveNode (String url, String offset) throws TransformException;
}
