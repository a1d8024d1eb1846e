package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiAxis;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.NodeTestIterator;

import java.util.Iterator;

/**
 * Stateless singleton axis. Callers get it through getInstance, and the private constructor keeps
 * it the only instance.
 */
public class XiNamespaceAxis implements XiAxis {
	private final static XiAxis instance = new XiNamespaceAxis() ;
	public static XiAxis getInstance() {
		return instance;
	}
	
	private XiNamespaceAxis() {}

	/**
	 * Return an iterator based on the axis which starts iterating over XiNodes according to the relevant
	 * axis.
	 * @param n The node
	 * @return Iterator Iterator over the this axis of the <code>node</code>.
	 */

	public Iterator iterator(XiNode n) {
		return new NamespaceIterator(n);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.datamodel.XiAxis#iterator(com.tibco.xml.datamodel.XiNode, com.tibco.xml.data.primitive.XmlNodeTest)
	 */
	public Iterator iterator(XiNode n, XmlNodeTest t) {
		// A null or no-op test accepts every node, so the bare iterator is returned and no filter
		// wrapper is built.
		return (t==null || t.isNoOp()) ? new NamespaceIterator(n) :
			new NodeTestIterator(n,NamespaceIterator.instance,t);
	}
	
}
