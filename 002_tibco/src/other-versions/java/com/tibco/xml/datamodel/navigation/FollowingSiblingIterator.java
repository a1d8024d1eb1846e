/*
 * Yields the siblings after a node, nearest first: start and nextNode both return the next sibling
 * of the node passed in, so the node itself is not yielded.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class FollowingSiblingIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new FollowingSiblingIterator();
	private FollowingSiblingIterator() {super(null);}
	public FollowingSiblingIterator(XiNode start) {super(start);}

	public XiNode start(XiNode n) {
		return n.getNextSibling();
	}

	public XiNode nextNode(XiNode current) {
		return current.getNextSibling();
	}

}
