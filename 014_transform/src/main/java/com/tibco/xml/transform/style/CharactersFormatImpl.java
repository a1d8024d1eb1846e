/*
 * Writes a characters node to the output as plain text by handing its typed value to the content
 * handler; the style argument is not consulted.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CharactersFormatImpl implements TmCharactersFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		// The cast assumes only TmCharacters nodes are dispatched here; any other node type throws
		// ClassCastException before anything is written.
		final TmCharacters charactersNode = (TmCharacters) node;
		contentHandler.text(charactersNode.getTypedValue(), false);
	}
}
