package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * Singleton axis over the nodes before the start node.
 */
public class XiPrecedingAxis implements XiAxis {
	private final static XiAxis instance = new XiPrecedingAxis() ;
	public static XiAxis getInstance() {
		return instance;
	}
	
	private XiPrecedingAxis() {}

	/**
	 * Return an iterator based on the axis which starts iterating over XiNodes according to the relevant
	 * axis.
	 * @param n The node
	 * @return Iterator Iterator over the this axis of the <code>node</code>.
	 */

	public Iterator iterator(XiNode n) {
		return new PrecedingIterator(n);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.datamodel.XiNode, com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator iterator(XiNode n, XmlNodeTest t) {
		// The filtered walk gets a fresh PrecedingIterator, not a shared instance, because each
		// walk keeps its own state in currentParent.
		return (t==null || t.isNoOp()) ? new PrecedingIterator(n) :
			new NodeTestIterator(n, new PrecedingIterator(n) ,t);
	}

	
	
	
}
