/*
 * Mutable holder for a single ExpandedName that starts from a fixed default.
 */
package com.tibco.xml.transform.writer;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.names.XslNames;

class NameHolderImpl implements NameHolder {

	/**
	 * getName returns XslNames.XSL_STYLESHEET until setName overwrites it with the given value.
	 */
	private ExpandedName name = XslNames.XSL_STYLESHEET;

	public ExpandedName getName() {
		return name;
	}

	public void setName(ExpandedName name) {
		this.name = name;
	}

}
