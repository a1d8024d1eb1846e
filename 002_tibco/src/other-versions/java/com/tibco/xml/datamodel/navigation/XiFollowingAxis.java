package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over the source node and all subsequent following nodes
 * (in document order).
 * 
 * 
 */
public class XiFollowingAxis implements XiAxis {

    /**
     * Stateless shared instance.
     */
    private static final XiAxis instance = new XiFollowingAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiFollowingAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        return new FollowingIterator(start);
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterator(XiNode start, XmlNodeTest test) {
        // A null or no-op test is the same as no filter.
        if (null == test || test.isNoOp()) {
            return new FollowingIterator(start);
        }
        // The filter is applied to each node produced by the shared FollowingIterator instance.
        return new NodeTestIterator(start, FollowingIterator.instance, test);
    }

}
