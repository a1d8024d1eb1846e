package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * Singleton axis that yields at most one node: the parent of the start node. It is empty when the
 * node has no parent.
 */
public class XiParentAxis implements XiAxis {
	private final static XiAxis instance = new XiParentAxis() ;
	public static XiAxis getInstance() {
		return instance;
	}
	
	private XiParentAxis() {}

	/**
	 * Return an iterator based on the axis which starts iterating over XiNodes according to the relevant
	 * axis.
	 * @param n The node
	 * @return Iterator Iterator over the this axis of the <code>node</code>.
	 */

	public Iterator iterator(XiNode n) {
		return new ParentIterator(n);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.datamodel.XiNode, com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator iterator(XiNode n, XmlNodeTest t) {
		// A null or no-op test skips filtering. Otherwise the wrapper reuses the shared, stateless
		// step instance.
		return (t==null || t.isNoOp()) ? new ParentIterator(n) :
			new NodeTestIterator(n,ParentIterator.instance,t);
	}
	
}
