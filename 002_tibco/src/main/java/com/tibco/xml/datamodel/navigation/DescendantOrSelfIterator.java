/*
 * Yields a node and all its descendants depth-first in document order, using a stack of pending
 * nodes: start seeds the stack with the node, and each nextNode pops one node and pushes that
 * node's children.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;

import java.util.LinkedList;

class DescendantOrSelfIterator extends AbstractNodeIterator {
	private LinkedList stack;
	
	public DescendantOrSelfIterator(XiNode start) {
		super(start);
	}
	
	public XiNode start(XiNode n) {
		stack = new LinkedList();
		stack.addFirst(n);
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
