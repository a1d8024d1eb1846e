package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.Locator;

/**
 * Gives the validators working under XmlContentValidator a snapshot of where the content stream
 * now stands, to attach to the errors they report.
 */
interface CursorSyncListener {

	/**
	 * The XML context at the current position, frozen so that it stays valid after the stream
	 * moves on.
	 */
	XmlContext getFrozenXmlContext();

	/**
	 * A copy of the current SAX locator, or null when there is none.
	 */
	Locator getFrozenLocator();
}
