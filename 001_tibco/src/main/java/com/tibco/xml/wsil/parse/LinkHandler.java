/*
 * Parses a link element like a description, through ReferenceHandler, but creates a DefaultLink
 * that getLink hands to the root handler.
 */
package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableLink;
import com.tibco.xml.wsil.impl.DefaultLink;

/**
 * Content handler for parsing a link.
 */
public class LinkHandler extends ReferenceHandler {
	protected WsiMutableLink getLink() {
		return (WsiMutableLink)getComponent();
	}

	protected WsiMutableComponent factoryComponent() {
		return new DefaultLink();
	}
	
}
