package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * Singleton axis over the earlier siblings of a node, nearest first, ending at the first sibling.
 */
public class XiPrecedingSiblingAxis implements XiAxis {
	private final static XiAxis instance = new XiPrecedingSiblingAxis() ;
	public static XiAxis getInstance() {
		return instance;
	}
	
	private XiPrecedingSiblingAxis() {}

	/**
	 * Return an iterator based on the axis which starts iterating over XiNodes according to the relevant
	 * axis.
	 * @param n The node
	 * @return Iterator Iterator over the this axis of the <code>node</code>.
	 */

	public Iterator iterator(XiNode n) {
		return new PrecedingSiblingIterator(n);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.datamodel.XiNode, com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator iterator(XiNode n, XmlNodeTest t) {
		// A null or no-op test means no filtering. Otherwise the shared, stateless step instance
		// drives the filtered walk.
		return (t==null || t.isNoOp()) ? new PrecedingSiblingIterator(n) :
			new NodeTestIterator(n,PrecedingSiblingIterator.instance,t);
	}
	
}
