/*
 * Declares a mutable group of Node2 items as a ContextSource, with size, add, remove, membership,
 * clear and array access.
 */
package com.tibco.xml.transform.node;

public abstract interface ItemGroup extends ContextSource {

	public abstract int getSize();

	public abstract boolean hasItems();

	public abstract boolean removeItem(Node2 node);

	public abstract Node2[] getItems();

	public abstract boolean addItem(Node2 node);

	public abstract boolean containsItem(Node2 node);

	public abstract void clearItems();

}
