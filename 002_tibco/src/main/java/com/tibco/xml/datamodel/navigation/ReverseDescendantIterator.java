/*
 * Yields a node's descendants, without the node itself, depth-first in document order, using a
 * stack of pending nodes that nextNode pops and refills.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;

import java.util.LinkedList;

class ReverseDescendantIterator extends AbstractNodeIterator {
	private LinkedList stack;
	
	public ReverseDescendantIterator(XiNode start) {
		super(start);
	}
	
	public XiNode start(XiNode n) {
		stack = new LinkedList();
		XiNode child = n.getLastChild() ;
		// Pushing the children last to first at the front leaves the first child on top: children
		// a, b, c become [a, b, c].
		while (child != null) {
			stack.addFirst(child);
			child = child.getPreviousSibling();
		}
		return nextNode(null);
	}

	public XiNode nextNode(XiNode current) {
		if (stack.size() > 0) {
			XiNode n = (XiNode)stack.removeFirst();
			XiNode child = n.getLastChild();
			while (child != null) {
				stack.addFirst(child);
				child = child.getPreviousSibling();
			}
			return n;
		}
		else return null;
	}

}
