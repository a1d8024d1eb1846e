/*
 * Contract for writing one model node into a content handler, with the style used for expression
 * text.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

public interface TmFormat {

	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException;
}
