/*
 * Contract for an object that stores one ExpandedName and lets callers replace it.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NameHolder {

	ExpandedName getName();

	void setName(ExpandedName name);

}
