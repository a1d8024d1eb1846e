/*
 * Backs TmParamList with a raw LinkedList of TmParam, casting on the way out and wrapping its
 * iterator in ParamIterator. Order is insertion order, and duplicates and nulls are kept. Indexed
 * calls follow the LinkedList bounds rules and throw IndexOutOfBoundsException outside the range.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamIterator;
import com.tibco.xml.transform.model.TmParamList;

import java.util.LinkedList;

final class ParamList implements TmParamList {

	private final LinkedList list = new LinkedList();

	public void clear () {
		this.list.clear();
	}

	public int size () {
		return this.list.size();
	}

	public void append (TmParam node) {
		this.list.addLast(node);
	}

    /**
     * Sizes the array to the list, so toArray fills that array and returns it as TmParam[]; an
     * empty list gives a zero-length array.
     */
    public TmParam[] toArray () {
		return (TmParam[]) this.list.toArray(new TmParam[this.list.size()]);
	}

	public TmParamIterator iterator () {
		return new ParamIterator(this.list.iterator());
	}

	public int indexOf (TmParam node) {
		return this.list.indexOf(node);
	}

	public TmParam set (int index, TmParam node) {
		return (TmParam) this.list.set(index, node);
	}

	public TmParam get (int index) {
		return (TmParam) this.list.get(index);
	}

	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	public boolean contains (TmParam node) {
		return this.list.contains(node);
	}

	public boolean add (TmParam node) {
		return this.list.add(node);
	}

	public boolean remove (TmParam node) {
		return this.list.remove(node);
	}

	public void add (int index, TmParam node) {
		this.list.add(index, node);
	}

	public TmParam remove (int index) {
		return (TmParam) this.list.remove(index);
	}

}
