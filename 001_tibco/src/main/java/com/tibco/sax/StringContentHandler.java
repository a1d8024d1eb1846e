/*
 * Collects every non-empty run of character data it receives into one buffer, which toString
 * returns whole.
 */
package com.tibco.sax;

import org.xml.sax.SAXException;

public class StringContentHandler extends ShallowContentHandler
{
	protected StringBuffer m_text = new StringBuffer();

	public String toString()
	{
		return m_text.toString();
	}

	public void characters(char[] arg0, int arg1, int arg2) throws SAXException
	{
		if (arg2 != 0) {
			m_text.append(arg0, arg1, arg2);
		}
	}
}
