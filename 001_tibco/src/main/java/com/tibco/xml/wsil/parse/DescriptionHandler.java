/*
 * Parses a description element using ReferenceHandler's attribute and abstract handling, but
 * creates a DefaultDescription, which getDescription casts back for the parent.
 */
package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableDescription;
import com.tibco.xml.wsil.impl.DefaultDescription;

/**
 * Content handler for parsing a description.
 */
public class DescriptionHandler extends ReferenceHandler {
	protected WsiMutableDescription getDescription() {
		return (WsiMutableDescription)getComponent();
	}

	protected WsiMutableComponent factoryComponent() {
		return new DefaultDescription();
	}
}
