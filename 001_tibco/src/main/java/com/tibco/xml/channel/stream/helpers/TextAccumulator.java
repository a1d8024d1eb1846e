package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;

/**
 * Collector for text in elements which should contain only text.
 *
 */
public class TextAccumulator extends ShallowXmlStreamHandlerBase  {
	protected String m_buffer;
	
	/**
	 * Retrieves the collected text.
	 * @return the collected text.
	 */
	public String getText() {
		return m_buffer;
	}
	/**
	 * Event passed for an element in the document.
	 * Initializes the buffer.
	 */
    public void startElement() {
		// Reset for each element, so text from an earlier use does not carry over. It stays null
		// when the element has no text.
		m_buffer = null;
    }
    /**
     * Event passed for an element in the document.
     * Throws an exception, as only text is expected inside the element.
     */
	public ShallowXmlStreamHandler startChildElement() {
		// Any child element stops processing.
		throw new RuntimeException("Unexpected element " + m_cursor.getName());
	}
	
    /**
     * Event passed for text in the document.
     * Trims the text and adds it to the buffer.
     */
    public void text() {
    	// Each chunk is trimmed on its own, then joined with no separator. For example, " a " and
    	// " b" give "ab".
    	String text = m_cursor.getStringValue().trim();
		m_buffer = m_buffer == null ? text : m_buffer + text;
    }
}
