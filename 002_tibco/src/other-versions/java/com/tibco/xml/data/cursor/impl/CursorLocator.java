/*
 * Serves SAX Locator queries from an XmlCursor, reading the public id, system id, line and column
 * from it anew on each call.
 */
package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;

import org.xml.sax.Locator;

/**
 * Adaptor: XmlCursor to Locator.
 */
class CursorLocator implements Locator {
	public CursorLocator(XmlCursor cursor) {
		// A null cursor is rejected here, with the cursor type's name as the message.
		if (cursor == null) {
			throw new NullPointerException( XmlCursor.class.getName() );
		}
		this.cursor = cursor;
	}
	
	public String getPublicId() {
		return cursor.getPublicId();
	}
	
	public String getSystemId() {
		return cursor.getSystemId();
	}
	
	public int getLineNumber() {
		return cursor.getLineNumber();
	}
	
	public int getColumnNumber() {
		return cursor.getColumnNumber();
	}
	
	private final XmlCursor cursor;
}
