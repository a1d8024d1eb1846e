/*
 * Declares collection-style operations over MutableNode entries, size through clear, on a type
 * that is also a TypeProvider.
 */
package com.tibco.xml.transform.node;

public interface AttributeSet extends TypeProvider {
	int size();

	boolean isEmpty();

	boolean contains(MutableNode node);

	MutableNode[] toArray();

	boolean add(MutableNode node);

	boolean remove(MutableNode node);

	void clear();

}
