/*
 * Declares index-based access to PathHolder entries: get, replace, insert and remove at a
 * position, and find an entry's index.
 */
package com.tibco.xml.transform.node;

public interface NodeList2 extends ItemList2 {

	public abstract PathHolder getNodeAt(int index);

	public abstract PathHolder replaceNodeAt(int index, PathHolder node);

	public abstract int indexOfNode(PathHolder node);

	public abstract void insertNodeAt(int index, PathHolder node);

	public abstract PathHolder removeNodeAt(int index);

}
