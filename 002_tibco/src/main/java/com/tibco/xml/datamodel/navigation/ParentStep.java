/*
 * Yields the ancestors of a node, nearest first, but not the node itself: start returns its
 * parent, and each nextNode returns the parent of the previous result.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class ParentStep extends AbstractNodeIterator {
	public final static Axis2 instance = new ParentStep();
	private ParentStep() {super(null);}
	public ParentStep(XiNode start) {super(start);}
	
	public XiNode start(XiNode n) {
		return n.getParentNode();
	}

	public XiNode nextNode(XiNode current) {
		return current.getParentNode();
	}

}
