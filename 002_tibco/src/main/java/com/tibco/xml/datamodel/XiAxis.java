package com.tibco.xml.datamodel;

import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * An XPath axis over XiNode trees: hands out iterators over the nodes of the axis from a context
 * node.
 */
public interface XiAxis {
    /**
     * Iterates over every node of the axis from the given node.
     */
    Iterator iterator(XiNode node);

    /**
     * Iterates over the nodes of the axis from the given node that pass the test (null passes all).
     */
    Iterator iterator(XiNode node, XmlNodeTest test);
}
