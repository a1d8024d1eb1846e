package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath Parent axis.
 */
public class XiParentAxis implements XiAxis{

	/**
     * Accesses the one and only instance of the XiParentAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return parentAxis;
    }
    /**
     * Single shared instance. Iteration state lives in the engine created on each call.
     */
    private final static XiAxis parentAxis = new XiParentAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
    	return new EngineForParentAxis(node);
    }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test accepts every node, so the unfiltered engine is used. Otherwise the
    	// filter walks the shared strategy from this node.
    	return (test == null || test.isNoOp()) ?
    			new EngineForParentAxis(node) :
			new FilteredAxisIterator(node, EngineForParentAxis.STRATEGY, test);
    }

	/**
	 * Private so that getInstance stays the only way to obtain the axis.
	 */
	private XiParentAxis(){
        super();
    }
}
