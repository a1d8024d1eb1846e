package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Extends an ExtensionElementIterator to filter by expected name
 */
public class NamedExtensionElementIterator extends ExtensionElementIterator {

	// Expected name
	private ExpandedName expectedName;
	
	/**
	 * @see java.util.Iterator#next()
	 */
	public Object next() {
		if (m_next == null) throw new NoSuchElementException();
		// The next match is found before returning, so hasNext says whether another matching
		// element exists.
		m_last = m_next;
		m_next = m_next.getNextSibling();
		advanceToMatch();
		return getWrapperForNode(m_last, false);
	}
	/**
	 * Move to next matched element
	 */
	private void advanceToMatch() {
		while (m_next != null) {
			if (m_next.getNodeKind() == XmlNodeKind.ELEMENT) {
				if (m_next.getName().equals(expectedName)) break;
				// Only element nodes count toward m_index; text and other nodes are skipped
				// without counting.
				m_index++;
			}
			m_next = m_next.getNextSibling();
			getNextExtensionElement();
		}
	}
	
	/**
	 * Constructor
	 * 
	 * @param container
	 * 				The container in which the search will be performed.
	 * @param namespaces
	 * 				The namespaces in which these elements should be sought.
	 * @param name
	 * 				The element we are looking for. 
	 */
	public NamedExtensionElementIterator(ExtensionPoint container, List namespaces, ExpandedName name) {
		super(container, namespaces);
		expectedName = name;
		// A null name gives an empty iterator.
		if (expectedName == null) m_next = null;

		// If the first candidate already has the expected name, it is returned first without
		// advancing.
		if (m_next != null && !expectedName.equals(m_next.getName())) {
			advanceToMatch();
		}
	}

}
