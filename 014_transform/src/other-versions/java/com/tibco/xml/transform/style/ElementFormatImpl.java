/*
 * Writes an element node as an element holding optional name and namespace attributes, followed by
 * its template body as content.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmElement;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class ElementFormatImpl implements TmElementFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmElement element = (TmElement) node;
		contentHandler.startElement(ExprElementNames.ELEMENT, null, XSDL.UNTYPED_ANY);
		try {
			// Name and namespace are each written as their toString() text and left out when null.
			if (element.getName() != null) {
				contentHandler.attribute(ExprElementNames.NAME, element.getName().toString(),
						null);
			}
			if (element.getNamespace() != null) {
				contentHandler.attribute(ExprElementNames.NAMESPACE, element.getNamespace()
						.toString(), null);
			}
			TemplateBodyFormatter.format(element.getTemplateBody(), contentHandler, style);
		}
		finally {
			// Closed in finally so the output stays balanced if the body throws.
			contentHandler.endElement(ExprElementNames.ELEMENT, null, XSDL.UNTYPED_ANY);
		}
	}
}
