/*
 * Holds PathHolder items in insertion order in a LinkedList and delegates every NodeList2
 * operation to it; iterator wraps a fresh list iterator in ItemIterator3, and getNodeAt, set and
 * removeAt throw IndexOutOfBoundsException outside 0..size-1, while insert also accepts size,
 * which appends.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Cursor;
import com.tibco.xml.transform.node.NodeList2;
import com.tibco.xml.transform.node.PathHolder;

import java.util.LinkedList;

/**
 * A simple list of PathHolder instances.
 */
final class NodeList4 implements NodeList2 {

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

	public boolean contains(final PathHolder item) {
		return items.contains(item);
	}

	public boolean add(final PathHolder item) {
		return items.add(item);
	}

	public boolean remove(final PathHolder item) {
		return items.remove(item);
	}

	public PathHolder[] toArray() {
		return (PathHolder[])items.toArray(new PathHolder[items.size()]);
	}

	public Cursor iterator() {
		return new ItemIterator3(items.iterator());
	}

	/**
	 * Compares with equals and returns the first match, or -1 when the item is absent.
	 */
	public int indexOf(final PathHolder item) {
		return items.indexOf(item);
	}

	public PathHolder set(final int index, final PathHolder item) {
		return (PathHolder)items.set(index, item);
	}

	public PathHolder getNodeAt(final int index) {
		return (PathHolder)items.get(index);
	}

	public void insert(final int index, final PathHolder item) {
		items.add(index, item);
	}

	public PathHolder removeAt(final int index) {
		return (PathHolder)items.remove(index);
	}
}
