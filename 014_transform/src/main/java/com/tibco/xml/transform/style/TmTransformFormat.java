package com.tibco.xml.transform.style;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Format with state: DefaultTmStyle sets its name from transform settings before caching it.
 */
public interface TmTransformFormat extends TmFormat {
	/**
	 * @return the name.
	 * @see #setName(ExpandedName)
	 */
	ExpandedName getName();

	/**
	 * Setter for name property.
	 * 
	 * @param name
	 * @see #getName()
	 */
	void setName(ExpandedName name);
}
