package com.tibco.xml.transform.style;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Holds the name DefaultTmStyle copies onto each new transform format.
 */
public interface TmTransformSetting {
	/**
	 * @return the name.
	 * @see #setName(ExpandedName)
	 */
	ExpandedName getName();

	/**
	 * @param name The name to set.
	 * @see #getName()
	 */
	void setName(ExpandedName name);
}
