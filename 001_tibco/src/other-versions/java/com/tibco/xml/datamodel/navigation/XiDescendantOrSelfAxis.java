package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath Descendant-or-Self axis.
 */
public class XiDescendantOrSelfAxis implements XiAxis {

	/**
     * Accesses the one and only instance of the XiDescendantOrSelfAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return descendantOrSelfAxis;
    }
    /**
     * Single shared instance. Iteration state lives in the engine created on each call.
     */
    private final static XiAxis descendantOrSelfAxis = new XiDescendantOrSelfAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
    	return new EngineForDescendantOrSelfAxis(node);
    }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test accepts every node, so the engine is returned unwrapped. Otherwise
    	// the filter wraps a new engine built for this node, as the descendant axis does, rather
    	// than a shared STRATEGY.
    	return (test == null || test.isNoOp()) ?
    			new EngineForDescendantOrSelfAxis(node) :
    		new FilteredAxisIterator(node, new EngineForDescendantOrSelfAxis(node), test);
       }

	/**
	 * Private so that getInstance stays the only way to obtain the axis.
	 */
	private XiDescendantOrSelfAxis(){
        super();
    }
}
