/*
 * Yields the attributes of a node in order: start returns its first attribute, and each nextNode
 * steps to the sibling of the previous one until none remains.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.iterators.AbstractNodeIterator;
import com.tibco.xml.datamodel.navigation.iterators.Axis2;

class AttributeIterator extends AbstractNodeIterator {
	public final static Axis2 instance = new AttributeIterator();
	private AttributeIterator() {super(null);}
	public AttributeIterator(XiNode start) {super(start);}
	
	public XiNode start(XiNode n) {
		return n.getFirstAttribute();
	}

	public XiNode nextNode(XiNode current) {
		return current.getNextSibling(); // next attribute is sibling
	}

}
