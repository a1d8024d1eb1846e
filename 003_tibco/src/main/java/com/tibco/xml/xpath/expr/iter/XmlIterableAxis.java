/*
 * Declares the single call an axis implementation must provide; callers cast each element of the
 * raw Iterator themselves, as NamespaceStep does to XmlTreeNode.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.Iterator;

/**
 * An axis that can be walked from a node: the iterator returns, in axis order, the nodes of the
 * axis that the test accepts (all of them when the test is null).
 */
public interface XmlIterableAxis {

    Iterator iterator(XmlTreeNode node, XmlNodeTest test);
}
