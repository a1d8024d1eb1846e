/*
 * Wraps a raw ArrayList so that callers add and read SmSequenceType values without casting; every
 * read casts the stored element back to SmSequenceType.
 */
package com.tibco.xml.schema.xtype.helpers;

import com.tibco.xml.schema.SmSequenceType;

import java.util.ArrayList;

public final class SmSequenceTypeArrayList {
	final private ArrayList types;
	
	public SmSequenceTypeArrayList() {
		types = new ArrayList();
	}

	public SmSequenceTypeArrayList(int capacity) {
		types = new ArrayList(capacity);
	}
	
	/**
	 * Adopts the given list as is, without copying; only copy() calls it.
	 */
	private SmSequenceTypeArrayList(ArrayList types) {
		this.types = types;
	}
	
	public void add(SmSequenceType stype) {
		types.add(stype);
	}

	public SmSequenceTypeArrayList copy() {
		// ArrayList.clone is shallow, so the copy has its own list but shares the SmSequenceType
		// elements with this one.
		return new SmSequenceTypeArrayList((ArrayList)types.clone());
	}
	
	public int indexOf(SmSequenceType stype) {
		return types.indexOf(stype);
	}
	
	public SmSequenceType remove(int index) {
		return (SmSequenceType)types.remove(index);
	}
	
	/**
	 * Removes only the first element equal to stype and returns false if there is none.
	 */
	public boolean remove(SmSequenceType stype) {
		return types.remove(stype);
	}
	
	public void clear() {
		types.clear();
	}

	public int size() {
		return types.size();
	}
	
	public SmSequenceType get(int index) {
		return (SmSequenceType)types.get(index);
	}
	
	public SmSequenceType[] toArray() {
		return toArray(new SmSequenceType[types.size()]);
	}
	
	public SmSequenceType[] toArray(SmSequenceType[] strings) {
		// If strings is large enough it is filled and returned; otherwise a new array of the same
		// runtime type is allocated.
		return (SmSequenceType[])types.toArray(strings);
	}
}
