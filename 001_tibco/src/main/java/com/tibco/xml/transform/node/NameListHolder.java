/*
 * Declares get and set access to an array of expanded names.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public abstract interface NameListHolder {

	public abstract ExpandedName[] getNames();

	public abstract void setNames(ExpandedName names[]);
}
