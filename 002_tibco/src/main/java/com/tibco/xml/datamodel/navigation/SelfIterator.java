/*
 * Yields only the given node: start returns it, and nextNode returns null for any current node, so
 * nothing follows it.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class SelfIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new SelfIterator();
	private SelfIterator() {super(null);}
	public SelfIterator(XiNode start) { super(start); }
			
	public XiNode start(XiNode n) {
		return n;
	}

	public XiNode nextNode(XiNode current) {
		return null;
	}

}
