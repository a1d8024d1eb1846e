/*
 * Presents a fixed array of tree nodes as a node list. Lookups index straight into the array, and
 * serializing writes every node as a deep copy inside one sequence.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

import org.xml.sax.SAXException;

/**
 * Node list backed by an array of nodes.
 */
class NodeListArray implements XmlNodeList {
	
	private final XmlTreeNode[] nodes;
	
	public NodeListArray(XmlTreeNode[] nodes) {
		// Keeps the caller's array itself, so later writes to that array change this list.
		this.nodes = nodes;
	}

	/**
	 * An index outside 0 to size minus one throws ArrayIndexOutOfBoundsException straight from the
	 * array access.
	 */
	public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
		return nodes[index];
	}

	public int size() {
		return nodes.length;
	}

	public boolean isEmpty() {
		return nodes.length == 0 ? true : false;
	}

	public boolean isSingleton() {
		return 1 == nodes.length ? true : false;
	}

	public boolean isNodeSet() {
		// Any non-empty list is a node set, and an empty one is neither a node set nor an atom
		// set.
		return nodes.length > 0;
	}

	public boolean isAtomSet() {
		return false;
	}

	public XmlItem getItem(int index)
	throws ArrayIndexOutOfBoundsException {
		return nodes[index];
	}

	public void serialize(XmlSequenceHandler sequenceHandler)
	throws SAXException {
		sequenceHandler.startSequence();
		try {
			for (int i = 0; i < nodes.length; ++i) {
				XmlTreeNodeSupport.deepCopy(nodes[i], true, null, true, sequenceHandler);
			}
		}
		finally {
			// Runs in finally so that the sequence is closed even when copying a node throws.
			sequenceHandler.endSequence();
		}
	}

}
