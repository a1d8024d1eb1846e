/*
 * Yields the children of a node in order: start returns the first child, and nextNode moves to the
 * next sibling until a sibling lookup gives null.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class ChildIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new ChildIterator();
	private ChildIterator() {super(null);}
	public ChildIterator(XiNode start) {super(start);}
	
	public XiNode start(XiNode n) {
		return n.getFirstChild();
	}

	public XiNode nextNode(XiNode current) {
		return current.getNextSibling();
	}

}
