/*
 * Writes an attribute node as an element with optional name and namespace attributes, followed by
 * its template body as content.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmAttribute;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class AttributeFormatImpl implements TmAttributeFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmAttribute attribute = (TmAttribute) node;
		contentHandler.startElement(ExprElementNames.ATTRIBUTE, null, XSDL.UNTYPED_ANY);
		try {
			// Name and namespace are written as their toString() text, and each is omitted when
			// null.
			if (attribute.getName() != null) {
				contentHandler.attribute(ExprElementNames.NAME, attribute.getName().toString(),
						null);
			}
			if (attribute.getNamespace() != null) {
				contentHandler.attribute(ExprElementNames.NAMESPACE, attribute.getNamespace()
						.toString(), null);
			}
			// The template body is formatted by TemplateBodyFormatter, which is handed this style.
			TemplateBodyFormatter.format(attribute.getTemplateBody(), contentHandler,
					style);
		}
		finally {
			// Closed in finally so the element still ends when the body throws.
			contentHandler.endElement(ExprElementNames.ATTRIBUTE, null, XSDL.UNTYPED_ANY);
		}
	}
}
