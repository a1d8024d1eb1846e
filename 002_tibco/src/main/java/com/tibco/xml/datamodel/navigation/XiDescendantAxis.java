/*
 * Axis singleton over the descendants of a start node, built on ReverseDescendantIterator. A real
 * node test wraps that iterator in NodeTestIterator, while a null or no-op test returns it
 * unfiltered.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over all descendants, starting at the source node.
 * 
 * 
 */
public class XiDescendantAxis implements XiAxis {

    private static final XiAxis instance = new XiDescendantAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiDescendantAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        return new ReverseDescendantIterator(start);
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterator(XiNode start, XmlNodeTest test) {
        // A null test and a test reporting isNoOp are treated alike: both skip the filtering
        // wrapper.
        if (null == test || test.isNoOp()) {
            return iterator(start);
        }
        // A fresh ReverseDescendantIterator bound to start is created on each call, not a shared
        // step instance.
        return new NodeTestIterator(start, new ReverseDescendantIterator(
                start), test);
    }

}
