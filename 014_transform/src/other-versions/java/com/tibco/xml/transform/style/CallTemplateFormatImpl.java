/*
 * Writes a call-template node as an empty element whose only attribute is its name, which is left
 * out when the name is null.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.ExprElementNames;
import com.tibco.xml.transform.model.TmCallTemplate;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class CallTemplateFormatImpl implements TmCallTemplateFormat {
	/**
	 * @see com.tibco.xml.transform.style.TmFormat#format(com.tibco.xml.transform.model.TmNode,
	 *      com.tibco.xml.channel.infoset.XmlContentHandler,
	 *      com.tibco.xml.transform.style.TmStyle)
	 */
	@Override
	public void format(TmNode node, XmlContentHandler contentHandler, TmStyle style)
			throws SAXException {
		final TmCallTemplate callTemplate = (TmCallTemplate) node;
		contentHandler.startElement(ExprElementNames.CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		try {
			final ExpandedName name = callTemplate.getName();
			if (name != null) {
				// The ExpandedName object itself is passed as the attribute value rather than as a
				// string, in the same way the variable format passes its name.
				contentHandler.attribute(ExprElementNames.NAME, name, null);
			}
		}
		finally {
			// Closing in finally keeps the start and end calls paired if writing the name throws.
			contentHandler.endElement(ExprElementNames.CALL_TEMPLATE, null, XSDL.UNTYPED_ANY);
		}
	}
}
