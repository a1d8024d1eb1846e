package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.ItemList;
import com.tibco.xml.transform.node.ExtendedNode2;
import com.tibco.xml.transform.node.NodeCursor;

import java.util.LinkedList;

/**
 * A simple list of entries.
 */
final class ItemList3 implements ItemList {

	/**
	 * Insertion order is kept and duplicates are allowed. Lookups use equals, and index operations
	 * walk the list.
	 */
	private final LinkedList items = new LinkedList();

	public void clear() {
		items.clear();
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public ExtendedNode2[] toArray() {
		return (ExtendedNode2[]) items.toArray(new ExtendedNode2[items.size()]);
	}

	public NodeCursor getCheck() {
		// Wraps an iterator over the live list, not over a copy.
		return new ItemIterator(items.iterator());
	}

	public int indexOf(final ExtendedNode2 item) {
		// Returns -1 when the entry is absent.
		return items.indexOf(item);
	}

	public ExtendedNode2 set(final int index, final ExtendedNode2 item) {
		// Returns the entry that was replaced. An out-of-range index throws
		// IndexOutOfBoundsException.
		return (ExtendedNode2)items.set(index, item);
	}

	public ExtendedNode2 get(final int index) {
		return (ExtendedNode2)items.get(index);
	}

	public void insert(final int index, final ExtendedNode2 item) {
		items.add(index, item);
	}

	public boolean contains(final ExtendedNode2 item) {
		return items.contains(item);
	}

	public boolean add(final ExtendedNode2 item) {
		return items.add(item);
	}

	public boolean remove(final ExtendedNode2 item) {
		return items.remove(item);
	}

	public ExtendedNode2 removeAt(final int index) {
		return (ExtendedNode2)items.remove(index);
	}
}
