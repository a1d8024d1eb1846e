package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath Self axis.
 */
public class XiSelfAxis implements XiAxis {

	/**
     * Accesses the one and only instance of the XiSelfAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return selfAxis;
    }

    /**
     * Single shared instance. Iteration state lives in the engine created on each call.
     */
    private final static XiAxis selfAxis = new XiSelfAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
    	return new EngineForSelfAxis(node);
    }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test accepts every node, so the unfiltered engine is used. Otherwise the
    	// filter applies the test through the shared strategy.
    	return (test == null || test.isNoOp()) ?
    			new EngineForSelfAxis(node) :
			new FilteredAxisIterator(node, EngineForSelfAxis.STRATEGY, test);
    }
    
	/**
	 * Private so that getInstance stays the only way to obtain the axis.
	 */
	private XiSelfAxis(){
        super();
    }
}
