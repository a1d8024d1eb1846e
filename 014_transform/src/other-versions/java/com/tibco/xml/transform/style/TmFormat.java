/*
 * The single operation every node writer implements: write one node to a content handler, given
 * the calling style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

public interface TmFormat {
	void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException;
}
