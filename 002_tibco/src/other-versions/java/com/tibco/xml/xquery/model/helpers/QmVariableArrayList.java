/*
 * Keeps variables in an untyped ArrayList and returns them by casting. Elements enter only through
 * add, so every element is a variable. Iteration uses the wrapper adapter, whose remove edits this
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
		list = new ArrayList();
	}

	public QmVariableArrayList(int size) {
		list = new ArrayList(size);
	}

	/**
	 * Used only by copy; it takes over the given list without copying it.
	 */
	private QmVariableArrayList(ArrayList list) {
		this.list = list;
	}

	public void add(QmVariable variable) {
		list.add(variable);
	}

	public QmVariableArrayList copy() {
		// A shallow copy: adding or removing in either list leaves the other unchanged, but both
		// share the same variable objects.
		return new QmVariableArrayList((ArrayList) list.clone());
	}

	public int indexOf(QmVariable element) {
		return list.indexOf(element);
	}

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
		return (QmVariable) list.get(i);
	}
	
	public QmVariable[] toArray() {
		return toArray(new QmVariable[list.size()]);
	}

	public QmVariable[] toArray(final QmVariable[] array) {
		return (QmVariable[]) list.toArray(array);
	}

	public QmVariableIterator iterator() {
		return new QmVariableIteratorWrapper(list.iterator());
	}
}
