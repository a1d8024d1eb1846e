/*
 * Mutable ordered list of mutable nodes, backed by a linked list. Each method forwards directly to
 * that list, so duplicates and nulls are stored as given, and index methods throw for out-of-range
 * positions just as LinkedList does.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.MutableNode;
import com.tibco.xml.transform.node.NodeList22;
import com.tibco.xml.transform.node.OptionalValue;

import java.util.LinkedList;

final class AttributeList2 implements NodeList22 {
	private final LinkedList items = new LinkedList();

	public void clear() {
		this.items.clear();
	}

	public int size() {
		return this.items.size();
	}

	public void addLast(MutableNode attribute) {
		this.items.addLast(attribute);
	}

	public MutableNode[] toArray() {
		// Returns a fresh array in list order; changing the array does not change the list.
		return (MutableNode[])this.items.toArray(new MutableNode[this.items.size()]);
	}

	public OptionalValue iterator() {
		return new NodeIterator(this.items.iterator());
	}

	public int indexOfEntry(MutableNode attribute) {
		return this.items.indexOf(attribute);
	}

	public MutableNode replaceAt(int index, MutableNode attribute) {
		// Returns the node that was at the index before the replacement.
		return (MutableNode)this.items.set(index, attribute);
	}

	public MutableNode getAt(int index) {
		return (MutableNode)this.items.get(index);
	}

	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	public boolean contains(MutableNode attribute) {
		return this.items.contains(attribute);
	}

	public boolean add(MutableNode attribute) {
		return this.items.add(attribute);
	}

	public boolean remove(MutableNode attribute) {
		return this.items.remove(attribute);
	}

	public void insertAt(int index, MutableNode attribute) {
		this.items.add(index, attribute);
	}

	public MutableNode removeAt(int index) {
		return (MutableNode)this.items.remove(index);
	}
}
