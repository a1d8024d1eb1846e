/*
 * Yields the nodes before a node in reverse document order, leaving out its ancestors;
 * currentParent tracks the next ancestor to skip.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;

class PrecedingIterator extends AbstractNodeIterator {
	private XiNode currentParent;

	public PrecedingIterator(XiNode start) {super(start);}
	
	public XiNode start(XiNode n) {
		currentParent = n.getParentNode();
		return nextNode(n);
	}

	public XiNode nextNode(XiNode current){
		XiNode preceding = current.getPreviousSibling();
		if (preceding != null) {
			XiNode n = preceding;
			XiNode lastChild = n.getLastChild();
			while (lastChild != null) {
				n = lastChild;
				lastChild = n.getLastChild();
			}
			return n;
		} else {
			XiNode parent = current.getParentNode();
			if (parent != null) {
				// Take a root R that holds A, which has a child A1, and then B. Starting at B
				// gives A1, then A. Reaching R matches currentParent, so R is skipped and the walk
				// ends.
				if (!parent.equals(currentParent)) {
					return parent;
				} else {
					currentParent = currentParent.getParentNode();
					return nextNode(parent);
				}
			} else {
				return null;
			}
		}
	}

}
