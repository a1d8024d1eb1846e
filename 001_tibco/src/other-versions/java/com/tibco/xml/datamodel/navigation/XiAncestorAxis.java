package com.tibco.xml.datamodel.navigation;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.axis.FilteredAxisIterator;

import java.util.Iterator;

/**
 * An implementation of the XPath Ancestor axis.
 */
public class XiAncestorAxis implements XiAxis{

    /**
     * Accesses the one and only instance of the XiAncestorAxis.
     * @return the instance.
     */
    public static XiAxis getInstance() {
        return ancestorAxis;
    }

    private final static XiAxis ancestorAxis = new XiAncestorAxis();

    /**
     * @see XiAxis#iterator(XiNode)
     */
    public Iterator iterator(XiNode node) {
        // When the strategy's prime step yields null for this node, the shared empty iterator is
        // returned and no engine is built. The filtered overload below does not make this check.
        return (EngineForAncestorAxis.STRATEGY.prime(node) != null) ?
        		new EngineForAncestorAxis(node) : Iterators.EMPTY;        }

    /**
     * @see XiAxis#iterator(XiNode, XmlNodeTest)
     */
    public Iterator iterator(XiNode node, XmlNodeTest test) {
    	// A null or no-op test would accept every node, so the unfiltered engine is returned
    	// directly.
    	return (test == null || test.isNoOp()) ? 
    			new EngineForAncestorAxis(node) :
			new FilteredAxisIterator(node, EngineForAncestorAxis.STRATEGY, test);
    }

	/**
	 * Private so that getInstance always hands out the single shared axis.
	 */
	private XiAncestorAxis(){
        super();
    }
}
