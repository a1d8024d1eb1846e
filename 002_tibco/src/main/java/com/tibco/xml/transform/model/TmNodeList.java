package com.tibco.xml.transform.model;

/**
 * Ordered collection of TmNode's.
 * 
 */
public interface TmNodeList extends TmNodeCollection {
	/**
	 * @return the item at position i
	 */
	TmNode get(int i);
	/**
	 * @return the previous item at position i
	 */
	TmNode set(int i, TmNode o);
	/**
	 * @return the index of the object
	 */
	int indexOf(TmNode o);

	/**
	 * Inserts at position i; returns nothing, unlike the collection add, which reports success.
	 */
	void add(int i, TmNode o);

	/**
	 * @return previous item from position i
	 */
	TmNode remove(int i);
}
