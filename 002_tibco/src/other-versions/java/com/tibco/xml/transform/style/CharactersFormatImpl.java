/*
 * Writes a character-data node straight to the handler as text from its typed value, with no
 * wrapping XSL element and no use of the style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmCharacters;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CharactersFormatImpl implements TmCharactersFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmCharacters characters = (TmCharacters) node;

		handler.text(characters.getTypedValue(), false);
	}
}
