/*
 * Declares a flag that can be queried and reset, with a sort key.
 */
package com.tibco.xml.transform.node;

public abstract interface FlagHolder {

	public abstract boolean isSet();

	public abstract SortKey getSortKey();

	public abstract void reset();

}
