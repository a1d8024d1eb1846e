/*
 * Writes a copy node as an element whose children come from formatting its template body with the
 * supplied style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CopyFormatImpl implements TmCopyFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmCopy copy = (TmCopy) node;
		contentHandler.startElement(ExprElementNames.COPY, null, XSDL.UNTYPED_ANY);
		try {
			// The end tag is written in finally, so a failure inside the body still leaves the
			// element closed.
			TemplateBodyFormatter.format(copy.getTemplateBody(), contentHandler,
					style);
		}
		finally {
			contentHandler.endElement(ExprElementNames.COPY, null, XSDL.UNTYPED_ANY);
		}
	}
}
