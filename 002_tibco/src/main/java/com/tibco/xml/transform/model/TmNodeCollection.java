package com.tibco.xml.transform.model;

/**
 * Collection of model nodes such as attributes or children.
 * 
 */
public interface TmNodeCollection extends TmNodeIterable{
	/**
	 * Number of items in the set.
	 */
	int size();
	/**
	 * @return true if empty
	 */
	boolean isEmpty();
	/**
	 * @return true if the Obj is in the set.
	 */
	public boolean contains(TmNode o);
	/**
	 * @return all the items in the set in array-order.
	 */
	TmNode[] toArray();
	/**
	 * @return true iff obj was added.
	 */
	public boolean add(TmNode o);
	/**
	 * @return true iff the object was there and was removed.
	 */
	public boolean remove(TmNode o);
	/**
	 * Removes all elements.
	 */
	void clear();
}
