/*
 * Enumerates the attribute names of the element at a cursor by walking a clone instead of the
 * cursor passed in. m_xc becomes null once the last name has been returned.
 */
package com.tibco.xml.data.cursor.helpers;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class XmlCursorAttributeNameEnum implements Enumeration {
	private XmlCursor m_xc;

	public boolean hasMoreElements() {
		return m_xc != null;
	}

	public Object nextElement() {
		if (m_xc != null) {
			ExpandedName xn = m_xc.getName();
			// Advancing before returning lets hasMoreElements report the end at once.
			if (!m_xc.moveToNextAttribute()) {
			    m_xc = null;
			}
			return xn;
		} else {
			throw new NoSuchElementException();
		}
	}

	public XmlCursorAttributeNameEnum(XmlCursor xc) {
		if (xc.hasAttributes()) {
			m_xc = (XmlCursor)xc.clone();
			if (!m_xc.moveToFirstAttribute()) {
				throw new RuntimeException();
			}
		} else {
			m_xc = null;
		}
	}
}
