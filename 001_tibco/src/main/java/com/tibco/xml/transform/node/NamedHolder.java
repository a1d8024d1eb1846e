/*
 * Declares get and set access to a single expanded name.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public abstract interface NamedHolder {

	public abstract ExpandedName getName6();

    public abstract void setName6(ExpandedName name);
}
