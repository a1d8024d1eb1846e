package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath Descendant axis.
 */
public class XiDescendantAxis implements XiAxis{
	
	/**
     * Accesses the one and only instance of the XiDescendantAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return descendantAxis;
    }
    /**
     * Single shared instance. Iteration state lives in the engine created on each call.
     */
    private final static XiAxis descendantAxis = new XiDescendantAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
    	return new EngineForDescendantAxis(node);
    }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test accepts every node, so the engine is returned unwrapped. Otherwise
    	// the filter wraps a new engine built for this node, not a shared STRATEGY.
    	return (test == null || test.isNoOp()) ?
    			new EngineForDescendantAxis(node) :
			new FilteredAxisIterator(node, new EngineForDescendantAxis(node), test);
    }

	/**
	 * Private so that getInstance stays the only way to obtain the axis.
	 */
	private XiDescendantAxis(){
        super();
    }
}
