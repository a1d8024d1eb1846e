/*
 * Yields the siblings before a node, nearest first: start and nextNode both return the previous
 * sibling of the node passed in, so the walk runs toward the first child.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class PrecedingSiblingIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new PrecedingSiblingIterator();
	private PrecedingSiblingIterator() {super(null);}
	public PrecedingSiblingIterator(XiNode start) {super(start);}

	public XiNode start(XiNode n) {
		return n.getPreviousSibling();
	}

	public XiNode nextNode(XiNode current) {
		return current.getPreviousSibling();
	}

}
