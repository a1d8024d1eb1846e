/*
 * Yields at most one node, the parent of the start node: nextNode returns null whatever it is
 * given, so iteration stops after the parent.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class ParentIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new ParentIterator();
	private ParentIterator() {super(null);}
	public ParentIterator(XiNode start) { super(start); }
	
	public XiNode start(XiNode n) {
		return n.getParentNode();
	}

	public XiNode nextNode(XiNode current) {
		return null;
	}

}
