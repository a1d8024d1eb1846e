/*
 * Writes a call-template node as an XSL call-template element holding only the name attribute; no
 * template body or other child content is written.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CallTemplateFormatImpl implements TmCallTemplateFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmCallTemplate callTemplate = (TmCallTemplate) node;

		handler.startElement(XslConstants.XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		try {
			ExpandedName name = callTemplate.getName();
			// The name goes to the handler as an expanded name object rather than a string, and is
			// skipped when null.
			if (name != null) {
				handler.attribute(XslConstants.ATTR_NAME, name, null);
			}

		} finally {
			handler.endElement(XslConstants.XSL_CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		}
	}
}
