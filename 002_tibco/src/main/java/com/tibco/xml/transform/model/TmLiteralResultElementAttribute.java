package com.tibco.xml.transform.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * One attribute of an LRE: its name, its value template and its owning LRE.
 */
public interface TmLiteralResultElementAttribute {
	ExpandedName getName();

	TmAVT getValue();
	
	/**
	 * Returns the LRE that owns this attribute.
	 */
	TmLiteralResultElement getOwner();
}
