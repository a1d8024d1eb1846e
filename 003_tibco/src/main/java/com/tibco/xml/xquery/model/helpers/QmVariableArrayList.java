/*
 * Keeps QmVariable objects in order in a private ArrayList and exposes typed add, remove, lookup,
 * array and iterator access. Its iterator returns QmVariableIteratorImpl over the same backing
 * list.
 */
package com.tibco.xml.xquery.model.helpers;

import com.tibco.xml.xquery.model.QmVariable;
import com.tibco.xml.xquery.model.QmVariableIterable;
import com.tibco.xml.xquery.model.QmVariableIterator;

import java.util.ArrayList;

public final class QmVariableArrayList implements QmVariableIterable {
	private final ArrayList list;
	
	public QmVariableArrayList() {
		this.list = new ArrayList();
	}
	
	public QmVariableArrayList(int size) {
		this.list = new ArrayList(size);
	}
	
	private QmVariableArrayList(ArrayList list) {
		this.list = list;
	}
	
	public void add(QmVariable var) {
		list.add(var);
	}

	public QmVariableArrayList copy() {
		// The clone is shallow: the new list shares the QmVariable objects, but adding or removing
		// in one list leaves the other unchanged.
		return new QmVariableArrayList((ArrayList) list.clone());
	}

	public int indexOf(QmVariable var) {
		return list.indexOf(var);
	}

	/**
	 * Later elements shift down one index, and an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public QmVariable remove(int index) {
		return (QmVariable) list.remove(index);
	}

	public boolean remove(QmVariable variable) {
		return list.remove(variable);
	}

	public void clear() {
		list.clear();
	}

	public int size() {
		return list.size();
	}

	public QmVariable get(int i) {
		return (QmVariable)list.get(i);
	}

	public QmVariable[] toArray() {
		// An exactly sized array lets the list fill it without allocating another.
		return toArray(new QmVariable[list.size()]);
	}

	public QmVariable[] toArray(QmVariable[] array) {
		// A shorter array makes ArrayList allocate a new one, while a longer array gets null just
		// after the last element.
		return (QmVariable[]) list.toArray(array);
	}

	@Override
	public QmVariableIterator iterator() {
		return new QmVariableIteratorImpl(list.iterator());
	}
	
}
