package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over the source node and all subsequent following
 * sibling nodes (in document order).
 * 
 * 
 */
public class XiFollowingSiblingAxis implements XiAxis {

    /**
     * Stateless shared instance.
     */
    private static final XiAxis instance = new XiFollowingSiblingAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiFollowingSiblingAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        return new FollowingSiblingIterator(start);
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterator(XiNode start, XmlNodeTest test) {
        // A null or no-op test is the same as no filter.
        if (null == test || test.isNoOp()) {
            return iterator(start);
        }
        // The filter is applied to each sibling produced by the shared FollowingSiblingIterator
        // instance.
        return new NodeTestIterator(start, FollowingSiblingIterator.instance,
                test);
    }

}
