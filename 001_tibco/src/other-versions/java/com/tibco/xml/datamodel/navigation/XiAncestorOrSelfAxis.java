package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath Ancestor-or-Self axis.
 */
public class XiAncestorOrSelfAxis implements XiAxis {
	
	/**
     * Accesses the one and only instance of the XiAncestorOrSelfAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return ancestorOrSelfAxis;
    }

    /**
     * Created once when the class loads. The axis keeps no per-call state, so all callers share
     * it.
     */
    private final static XiAxis ancestorOrSelfAxis = new XiAncestorOrSelfAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
    	return new EngineForAncestorOrSelfAxis(node);
    }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test accepts every node, so the unfiltered engine is used. Otherwise the
    	// filter walks the shared strategy from this node.
    	return (test == null || test.isNoOp()) ?
    			new EngineForAncestorOrSelfAxis(node) :
			new FilteredAxisIterator(node, EngineForAncestorOrSelfAxis.STRATEGY, test);
    }

	/**
	 * Private so that getInstance stays the only way to obtain the axis.
	 */
	private XiAncestorOrSelfAxis(){
        super();
    }
}
