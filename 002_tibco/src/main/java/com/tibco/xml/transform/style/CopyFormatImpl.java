/*
 * Writes a copy node as an XSL copy element wrapping its template body, with no attributes; the
 * end call runs in finally so a failing body write still leaves the element closed.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmCopy;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CopyFormatImpl implements TmCopyFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmCopy copy = (TmCopy) node;

		handler.startElement(XslConstants.XSL_COPY, null, XSDL.UNTYPED_ANY);
		try {
			TemplateBodyWriter.formatTemplateBody(copy.getTemplateBody(), handler, style);
		} finally {
			handler.endElement(XslConstants.XSL_COPY, null, XSDL.UNTYPED_ANY);
		}
	}
}
