/*
 * Axis singleton over a start node and its descendants through DescendantOrSelfIterator. When a
 * real node test is given, a new iterator of that kind on start is wrapped in NodeTestIterator, so
 * only matching nodes are returned.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over the source node and all subsequent descendants.
 * 
 * 
 */
public class XiDescendantOrSelfAxis implements XiAxis {

    /**
     * Shared instance handed out by getInstance; the private constructor prevents any other
     * instance.
     */
    private static final XiAxis instance = new XiDescendantOrSelfAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiDescendantOrSelfAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        return new DescendantOrSelfIterator(start);
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterator(XiNode start, XmlNodeTest test) {
        // Null or no-op tests delegate to the one-argument iterator, so both paths yield the same
        // unfiltered sequence.
        if (null == test || test.isNoOp()) {
            return iterator(start);
        }
        return new NodeTestIterator(start, new DescendantOrSelfIterator(
                start), test);
    }

}
