/*
 * Keeps ListEntry items in insertion order in a LinkedList and answers every ItemList call by
 * delegating to it, so indexes, duplicates and null entries behave as in java.util.LinkedList;
 * getCheck wraps a fresh list iterator in an ItemIterator.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.ItemList;
import com.tibco.xml.transform.node.ListEntry;
import com.tibco.xml.transform.node.NodeCursor;

import java.util.LinkedList;

/**
 * A simple list of entries.
 */
final class ItemList3 implements ItemList {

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

	/**
	 * Sizes the typed array to the list so the entries are copied straight into it, and the caller
	 * gets a new array on each call.
	 */
	public ListEntry[] toArray() {
		return (ListEntry[]) items.toArray(new ListEntry[items.size()]);
	}

	public NodeCursor getCheck() {
		return new ItemIterator(items.iterator());
	}

	public int indexOf(final ListEntry item) {
		return items.indexOf(item);
	}

	public ListEntry set(final int index, final ListEntry item) {
		return (ListEntry)items.set(index, item);
	}

	public ListEntry get(final int index) {
		return (ListEntry)items.get(index);
	}

	public void insert(final int index, final ListEntry item) {
		items.add(index, item);
	}

	public boolean contains(final ListEntry item) {
		return items.contains(item);
	}

	public boolean add(final ListEntry item) {
		return items.add(item);
	}

	public boolean remove(final ListEntry item) {
		return items.remove(item);
	}

	public ListEntry removeAt(final int index) {
		return (ListEntry)items.remove(index);
	}
}
