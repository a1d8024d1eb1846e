/*
 * Yields the nodes after a node in document order, excluding its descendants, by descending into
 * children or else climbing to the next sibling of an ancestor.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class FollowingIterator extends AbstractNodeIterator {
	public FollowingIterator(XiNode start) {super(start);}
	public final static Axis2 instance = new FollowingIterator();
	private FollowingIterator() {super(null);}
	
	public XiNode start(XiNode n) {
		XiNode n2 = n.getNextSibling();
		if (n2 != null) return n2;
		else {
			XiNode p = n.getParentNode();
			// With no next sibling, retry from the parent; past the root this gives null.
			if (p != null) return start(p);
			else return null;
		}
	}

	public XiNode nextNode(XiNode current) {
		XiNode n = current.getFirstChild();
		if (n != null) return n;
		else return start(current);
	}

}
