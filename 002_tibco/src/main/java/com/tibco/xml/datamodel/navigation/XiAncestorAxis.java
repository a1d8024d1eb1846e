/*
 * Axis singleton that walks from a start node through ParentStep. With a real node test it hands
 * the shared ParentStep.instance to NodeTestIterator, so only matching nodes come out. With no
 * test, or a no-op test, it returns a bare ParentStep iterator.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * A class for iterating over all parent nodes, starting at the source node.
 * 
 * 
 */
public class XiAncestorAxis implements XiAxis {

    /**
     * Single shared instance; the private constructor keeps callers on getInstance.
     */
    private static final XiAxis instance = new XiAncestorAxis();

    /**
     * @return an instance of this axis
     */
    public static XiAxis getInstance() {
        return instance;
    }

    /**
     * Constructor.
     */
    private XiAncestorAxis() {
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public Iterator iterator(XiNode start) {
        // The shared step is probed first. When its start yields null, the caller gets
        // Iterators.EMPTY instead of a ParentStep.
        if (ParentStep.instance.start(start) != null) {
            return new ParentStep(start);
        } else {
            return Iterators.EMPTY;
        }
    }

    /**
     * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.XmlNodeTest)
     */
    public Iterator iterator(XiNode start, XmlNodeTest test) {
        if (null == test || test.isNoOp()) {
            return new ParentStep(start);
        }
        return new NodeTestIterator(start, ParentStep.instance, test);
    }

}
