/*
 * Holds the when branches of a choose instruction in insertion order by passing each operation to
 * a raw java.util.LinkedList and casting results back to TmWhen. Order matters because branches
 * are kept exactly as added, and the indexed add, get, set and remove work on those positions.
 * iterator wraps the list's own iterator, so removing through it changes this list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;
import com.tibco.xml.transform.model.TmWhenList;

import java.util.LinkedList;

final class WhenLinkedList implements TmWhenList {

	private final LinkedList elements = new LinkedList();

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#clear()
	 */
	public void clear() {
		// Drops every branch; size() is 0 afterwards.
		this.elements.clear();
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#size()
	 */
	public int size() {
		return this.elements.size();
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#isEmpty()
	 */
	public boolean isEmpty() {
		return this.elements.isEmpty();
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#toArray()
	 */
	public TmWhen[] toArray() {
		// The array is sized to the list first, so LinkedList fills it in order and returns that
		// same array; an empty list gives a zero-length array.
		return (TmWhen[])this.elements.toArray(new TmWhen[this.elements
				.size()]);
	}
	
	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#iterator()
	 */
	public TmWhenIterator iterator() {
		return new WhenIteratorWrapper(this.elements.iterator());
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#indexOf(
	 *   com.tibco.xml.transform.model.TmWhen)
	 */
	public int indexOf(TmWhen tme) {
		// Matches with equals and returns the first position, or -1 when absent.
		return this.elements.indexOf(tme);
	}
	
	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#set(
	 *   int, com.tibco.xml.transform.model.TmWhen)
	 */
	public TmWhen set(int pos, TmWhen tme) {
		// Replaces the branch at pos and returns the one it displaced; a pos outside 0 to size()-1
		// makes LinkedList throw IndexOutOfBoundsException.
		return (TmWhen)this.elements.set(pos, tme);
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#get(int)
	 */
	public TmWhen get(int index) {
		return (TmWhen)this.elements.get(index);
	}
	
	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#add(
	 *   int, com.tibco.xml.transform.model.TmWhen)
	 */
	public void add(int index, TmWhen tme) {
		// Inserts at index and shifts later branches one place right; index may equal size(),
		// which appends.
		this.elements.add(index, tme);
	}
	
	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#contains(
	 *   com.tibco.xml.transform.model.TmWhen)
	 */
	public boolean contains(TmWhen tme) {
		return this.elements.contains(tme);
	}
	
	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#add(
	 *   com.tibco.xml.transform.model.TmWhen)
	 */
	public boolean add(TmWhen tme) {
		// Always appends at the end and returns true, as LinkedList.add does.
		return this.elements.add(tme);
	}

	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#remove(
	 *   com.tibco.xml.transform.model.TmWhen)
	 */
	public boolean remove(TmWhen tme) {
		// Removes only the first branch equal to tme and reports whether one was found.
		return this.elements.remove(tme);
	}
	
	/**
	 * @see com.tibco.xml.transform.model.TmWhenList#remove(int)
	 */
	public TmWhen remove(int index) {
		// Removes by position and shifts later branches left, returning the removed branch.
		return (TmWhen)this.elements.remove(index);
	}	
}
