/*
 * Backs TmNodeList with a raw LinkedList of TmNode, casting on the way out and wrapping its
 * iterator in NodeIterator. Order is insertion order, and duplicates and nulls are kept. Indexed
 * calls follow the LinkedList bounds rules and throw IndexOutOfBoundsException outside the range.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNodeIterator;
import com.tibco.xml.transform.model.TmNodeList;

import java.util.LinkedList;

final class NodeList implements TmNodeList {

	private final LinkedList list = new LinkedList();

	public void clear () {
		this.list.clear();
	}

	public int size () {
		return this.list.size();
	}

	public void append (TmNode node) {
		this.list.addLast(node);
	}

    /**
     * Sizes the array to the list, so toArray fills that array and returns it as TmNode[]; an
     * empty list gives a zero-length array.
     */
    public TmNode[] toArray () {
		return (TmNode[]) this.list.toArray(new TmNode[this.list.size()]);
	}

	public TmNodeIterator iterator () {
		return new NodeIterator(this.list.iterator());
	}

	public int indexOf (TmNode node) {
		return this.list.indexOf(node);
	}

	public TmNode set (int index, TmNode node) {
		return (TmNode) this.list.set(index, node);
	}

	public TmNode get (int index) {
		return (TmNode) this.list.get(index);
	}

	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	public boolean contains (TmNode node) {
		return this.list.contains(node);
	}

	public boolean add (TmNode node) {
		return this.list.add(node);
	}

	public boolean remove (TmNode node) {
		return this.list.remove(node);
	}

	public void add (int index, TmNode node) {
		this.list.add(index, node);
	}

	public TmNode remove (int index) {
		return (TmNode) this.list.remove(index);
	}

}
