package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * Singleton axis whose only node is the start node itself.
 */
public class XiSelfAxis implements XiAxis {
	private final static XiAxis instance = new XiSelfAxis() ;
	public static XiAxis getInstance() {
		return instance;
	}
	
	private XiSelfAxis() {}

	/**
	 * Return an iterator based on the axis which starts iterating over XiNodes according to the relevant
	 * axis.
	 * @param n The node
	 * @return Iterator Iterator over the this axis of the <code>node</code>.
	 */

	public Iterator iterator(XiNode n) {
		return new SelfIterator(n);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.datamodel.XiNode, com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator iterator(XiNode n, XmlNodeTest t) {
		// A null or no-op test returns the bare iterator. A real test leaves the result empty when
		// the node fails it.
		return (t==null || t.isNoOp()) ? new SelfIterator(n) : new NodeTestIterator(n,SelfIterator.instance,t);
	}
	
}
