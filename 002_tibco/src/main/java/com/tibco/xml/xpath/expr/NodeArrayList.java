/*
 * Presents a fixed array of tree nodes as a node list, reading size, emptiness and items straight
 * from the array, and serializes it by deep-copying each node in order inside one sequence.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

import org.xml.sax.SAXException;

class NodeArrayList implements XmlNodeList {

	private final XmlTreeNode[] nodes;

	public NodeArrayList(XmlTreeNode[] nodes) {
		super();
		// The array reference is stored as given, so later writes to that array show through this
		// list.
		this.nodes = nodes;
	}

	public XmlTreeNode getNode(int index) throws ArrayIndexOutOfBoundsException {
		return nodes[index];
	}

	public int size() {
		return nodes.length;
	}

	public boolean isEmpty() {
		return 0 == nodes.length;
	}

	public boolean isSingleton() {
		return 1 == nodes.length;
	}

	public boolean isNodeSet() {
		// An empty array reports false here, so this amounts to a non-empty test.
		return nodes.length > 0;
	}

	public boolean isAtomSet() {
		return false;
	}

	public XmlItem getItem(int index) throws ArrayIndexOutOfBoundsException {
		return nodes[index];
	}

	public void serialize(XmlSequenceHandler seqH) throws SAXException {
		seqH.startSequence();
		try {
			for (int i = 0; i < nodes.length; i++) {
	            XmlTreeNodeSupport.deepCopy(nodes[i], true, null, true, seqH);
			}
		} finally {
			// endSequence sits in finally so the sequence is closed even when a deep copy throws
			// partway.
			seqH.endSequence();
		}
	}

}
