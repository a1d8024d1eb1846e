/*
 * Yields the namespace nodes of a node: start returns the first one from getFirstNamespace, and
 * nextNode follows the sibling chain from there until it returns null.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class NamespaceIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new NamespaceIterator();
	private NamespaceIterator() {super(null);}
	public NamespaceIterator(XiNode start) {super(start) ; }
			
	public XiNode start(XiNode n) {
		return n.getFirstNamespace();
	}

	public XiNode nextNode(XiNode current) {
		return current.getNextSibling(); // next namespace is sibling
	}

}
