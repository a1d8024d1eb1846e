/*
 * Writes a choose node as an empty element with no attributes and no content; nothing from the
 * node's own data is read.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class ChooseFormatImpl implements TmChooseFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		// The cast still checks the type, so passing any other node throws ClassCastException
		// before the start tag is written.
		final TmChoose choose = (TmChoose) node;
		contentHandler.startElement(ExprElementNames.CHOOSE, null, XSDL.UNTYPED_ANY);
		contentHandler.endElement(ExprElementNames.CHOOSE, null, XSDL.UNTYPED_ANY);
	}
}
