/*
 * Declares index-based access to ExtendedNode2 items: get, replace, insert and remove at a
 * position, and find an item's index.
 */
package com.tibco.xml.transform.node;

public abstract interface ItemList extends PatternList {

	public abstract ExtendedNode2 getItemAt(int index);

	public abstract ExtendedNode2 replaceItemAt(int index, ExtendedNode2 node);

	public abstract int indexOfItem(ExtendedNode2 node);

	public abstract void insertItemAt(int index, ExtendedNode2 node);

	public abstract ExtendedNode2 removeItemAt(int index);

}
