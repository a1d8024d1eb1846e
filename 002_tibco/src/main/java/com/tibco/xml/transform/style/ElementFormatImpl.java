/*
 * Writes an element-constructor node as an XSL element element, adding name and namespace
 * attributes from their toString values when present, then the template body through the shared
 * body writer, and ending the element in finally so start and end calls stay paired when something
 * fails.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmElement;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class ElementFormatImpl implements TmElementFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmElement element = (TmElement) node;

		handler.startElement(XslConstants.XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
		try {
			if (element.getName() != null) {
				handler.attribute(XslConstants.ATTR_NAME, element.getName().toString(), null);
			}

			if (element.getNamespace() != null) {
				handler.attribute(XslConstants.ATTR_NAMESPACE, element.getNamespace().toString(),
						null);
			}

			TemplateBodyWriter.formatTemplateBody(element.getTemplateBody(), handler, style);
		} finally {
			handler.endElement(XslConstants.XSL_ELEMENT, null, XSDL.UNTYPED_ANY);
		}
	}
}
