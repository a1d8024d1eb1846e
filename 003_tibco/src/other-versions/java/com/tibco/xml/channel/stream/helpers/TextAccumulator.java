/*
 * Collects the text of a leaf element as one string, trimming each text event before joining them;
 * a child element throws.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;

/**
 * Accumulate Text contents.
 */
public class TextAccumulator extends ShallowXmlStreamHandlerBase {

	protected String m_buffer;

	public String getText() {
		return m_buffer;
	}

	@Override
	public void startElement() {
		// Reset for each element, so getText is null when the element had no text.
		m_buffer = null;
	}

	@Override
	public ShallowXmlStreamHandler startChildElement() {
		throw new RuntimeException("Unexpected element "+m_cursor.getName());
	}

	@Override
	public void text() {
		String text = m_cursor.getStringValue().trim();
		m_buffer = m_buffer == null ? text : m_buffer + text;
	}
}
