package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over all attribute nodes of the source node.
 * 
 * 
 */
public class XiAttributeAxis implements XiAxis {

    /**
     * Stateless shared instance.
     */
    private static final XiAxis instance = new XiAttributeAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiAttributeAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        return new AttributeIterator(start);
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
        // The filter is applied to each attribute produced by the shared AttributeIterator
        // instance.
        return new NodeTestIterator(start, AttributeIterator.instance, test);
    }

}
