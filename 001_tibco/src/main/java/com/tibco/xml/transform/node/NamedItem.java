/*
 * Declares a read and write pair for one expanded name.
 */
package com.tibco.xml.transform.node;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NamedItem {

	public abstract ExpandedName getName4();

	public abstract void setName4(ExpandedName name);

}
