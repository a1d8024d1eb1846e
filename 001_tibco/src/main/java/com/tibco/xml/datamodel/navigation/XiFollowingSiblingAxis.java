package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath FollowingSibling axis.
 */
public class XiFollowingSiblingAxis implements XiAxis{

	/**
     * Accesses the one and only instance of the XiFollowingSiblingAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return followingSiblingAxis;
    }
    /**
     * Single shared instance. Iteration state lives in the engine created on each call, never in
     * the axis.
     */
    private final static XiAxis followingSiblingAxis = new XiFollowingSiblingAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
    	return new EngineForFollowingSiblingAxis(node);
    }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test accepts every node, so the unfiltered engine is used. Otherwise the
    	// filter walks the shared strategy starting from this node.
    	return (test == null || test.isNoOp()) ?
    			new EngineForFollowingSiblingAxis(node) :
			new FilteredAxisIterator(node, EngineForFollowingSiblingAxis.STRATEGY, test);
    }

	/**
	 * Private so that getInstance stays the only way to obtain the axis.
	 */
	private XiFollowingSiblingAxis(){
        super();
    }
}
