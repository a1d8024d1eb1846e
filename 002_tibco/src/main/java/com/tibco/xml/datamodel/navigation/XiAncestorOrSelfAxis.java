package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over all ancestors, starting at the source node.
 * 
 * 
 */
public class XiAncestorOrSelfAxis implements XiAxis {

    /**
     * Stateless shared instance.
     */
    private static final XiAxis instance = new XiAncestorOrSelfAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiAncestorOrSelfAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        // The source node is part of the results, so even a root gives at least one item.
        return new AncestorOrSelfStep(start);
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterator(XiNode start, XmlNodeTest test) {
        // A null or no-op test is the same as no filter.
        if (null == test || test.isNoOp()) {
            return iterator(start);
        } else {
            // The filter is applied to each node produced by the shared AncestorOrSelfStep
            // instance.
            return new NodeTestIterator(start, AncestorOrSelfStep.instance, test);
        }
    }
}
