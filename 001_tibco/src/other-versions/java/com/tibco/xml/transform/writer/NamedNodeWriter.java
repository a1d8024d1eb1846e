/*
 * NodeWriter that also holds an ExpandedName, which callers set and read back.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.data.primitive.ExpandedName;

public interface NamedNodeWriter extends NodeWriter {

	ExpandedName getName();

	void setName(ExpandedName name);

}
