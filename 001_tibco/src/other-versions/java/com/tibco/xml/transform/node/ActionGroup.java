/*
 * Declares a mutable collection of Item actions with count, emptiness, add, remove, membership and
 * clear operations, on top of ActionProvider.
 */
package com.tibco.xml.transform.node;

public abstract interface ActionGroup extends ActionProvider {

	public abstract int getCount();

	public abstract boolean isEmpty();

	public abstract boolean addAction(Item item);

	public abstract Item[] getActions();

	public abstract boolean removeAction(Item item);

	public abstract boolean containsAction(Item item);

	public abstract void clearActions();

}
