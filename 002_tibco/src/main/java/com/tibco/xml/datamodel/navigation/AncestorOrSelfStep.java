/*
 * Yields a node and then each of its ancestors: start returns the node itself, and nextNode
 * returns the parent of the previous result until a parent lookup gives null.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class AncestorOrSelfStep extends AbstractNodeIterator {
	public final static Axis2 instance = new AncestorOrSelfStep();
	private AncestorOrSelfStep() {super(null);}
	public AncestorOrSelfStep(XiNode start) { super(start); }
	
	public XiNode start(XiNode n) {
		return n;
	}

	public XiNode nextNode(XiNode current) {
		return current.getParentNode();
	}

}
