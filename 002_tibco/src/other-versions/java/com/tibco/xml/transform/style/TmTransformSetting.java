/*
 * Holds the name the style copies into each new transform formatter.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.data.primitive.ExpandedName;

public interface TmTransformSetting {

	public ExpandedName getName();

	public void setName(ExpandedName name);
}
