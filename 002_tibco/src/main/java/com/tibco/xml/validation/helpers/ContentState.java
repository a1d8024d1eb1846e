/*
 * One abstract state of the validator's text handling. Text comes in through one of three
 * handlers: as a string, as a typed value or as a range of characters. flushMode then writes out
 * whatever has built up, and isIdle tells whether there is anything to flush.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTypedValue;

import org.xml.sax.SAXException;

/**
 * One state of XmlContentValidator's text state machine: it takes the text that arrives between
 * markup and decides how it is buffered and when it is flushed.
 */
abstract class ContentState {

	public abstract void handleString(String content, boolean ignorableWS);

	public abstract void handleTypedValue(XmlTypedValue typedValue, boolean ignorableWS);

	/**
	 * Only the length characters of ch starting at index start are taken.
	 */
	public abstract void handleChars(char[] ch, int start, int length);

	/**
	 * Emits the pending text, if any, and returns the machine to its idle state.
	 */
	public abstract void flushMode(XmlCursor inputCursor, XmlCursor outputCursor, boolean applyOutde) throws SAXException;

	/**
	 * True when no text is pending.
	 */
	public abstract boolean isIdle();
}
