/*
 * Transform formatter carrying a name, which the style sets at creation.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.data.primitive.ExpandedName;

public interface TmTransformFormat extends TmFormat {

	public ExpandedName getName();

	public void setName(ExpandedName name);
}
