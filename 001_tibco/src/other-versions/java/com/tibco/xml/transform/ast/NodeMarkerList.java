/*
 * Ordered list of node markers backed by a linked list. Its add, remove, lookup and index methods
 * forward to the list and behave as LinkedList does. reorder replaces the contents with the array
 * returned by the template tree utility, in that array's order.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.node.NodeList3;
import com.tibco.xml.transform.node.NodeMarker;
import com.tibco.xml.transform.node.OptionalNode;
import com.tibco.xml.transform.node.TemplateTreeUtil;

import java.util.LinkedList;

public final class NodeMarkerList implements NodeList3 {
	private final LinkedList items = new LinkedList();

	public void clear() {
		this.items.clear();
	}

	public int size() {
		return this.items.size();
	}

	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	public boolean contains(NodeMarker item) {
		return this.items.contains(item);
	}

	public NodeMarker[] toArray() {
		return (NodeMarker[])this.items.toArray(new NodeMarker[this.items.size()]);
	}

	public boolean add(NodeMarker item) {
		return this.items.add(item);
	}

	public boolean remove(NodeMarker item) {
		return this.items.remove(item);
	}

	public OptionalNode iterator() {
		return new IteratorAdapter(this.items.iterator());
	}

	public int indexOf(NodeMarker item) {
		return this.items.indexOf(item);
	}

	public NodeMarker set(int index, NodeMarker item) {
		return (NodeMarker)this.items.set(index, item);
	}

	public NodeMarker get(int index) {
		return (NodeMarker)this.items.get(index);
	}

	public void insert(int index, NodeMarker item) {
		this.items.add(index, item);
	}

	public NodeMarker removeAt(int index) {
		return (NodeMarker)this.items.remove(index);
	}

	public void reorder() {
		// The contents are copied to an array and transformed before the list is cleared, so
		// clearing does not lose them.
		NodeMarker[] nodes = this.toArray();
		nodes = TemplateTreeUtil.transformNodes(nodes);
		this.items.clear();
		for(int i = 0; i < nodes.length; ++i) {
			this.items.addLast(nodes[i]);
		}

	}

	public void sendTo(XmlContentHandler out) {
		// Calls getNode while the adapter reports a node present; the out handler is not used.
		OptionalNode iterator = this.iterator();

		while(iterator.isPresent()) {
			iterator.getNode();
		}
	}
}
