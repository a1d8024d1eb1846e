/*
 * Declares collection-style operations over ExtendedNode2 patterns on a type that extends
 * CheckHolder.
 */
package com.tibco.xml.transform.node;

public interface PatternList extends CheckHolder {
	int size();

	boolean isEmpty();

	boolean add(ExtendedNode2 pattern);

	ExtendedNode2[] toArray();

	boolean contains(ExtendedNode2 pattern);

	boolean remove(ExtendedNode2 pattern);

	void clear();

}
