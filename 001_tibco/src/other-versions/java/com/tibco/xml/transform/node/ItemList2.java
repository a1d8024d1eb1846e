/*
 * Declares collection-style operations over PathHolder items and inherits getCursor from HasExpr.
 */
package com.tibco.xml.transform.node;

public interface ItemList2 extends HasExpr {

	int size();

	boolean isEmpty();

	boolean contains(PathHolder item);

	PathHolder[] toArray();

	boolean add(PathHolder item);

	boolean remove(PathHolder item);

	void clear();

}
