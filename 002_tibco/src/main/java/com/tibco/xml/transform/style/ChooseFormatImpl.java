/*
 * Serializes a choose node as nested XSL elements, visiting the when list in iterator order and
 * then the optional otherwise branch. Each when test becomes text through the style's expression
 * formatter, in the lexical context of that when node, and every branch body goes through the
 * shared template body writer.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;

import org.xml.sax.SAXException;

class ChooseFormatImpl implements TmChooseFormat {
	/**
	 * Writes a choose element holding a when element for each branch, with its test and body, then
	 * the otherwise element when there is one.
	 */
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmChoose choose = (TmChoose) node;

		handler.startElement(XslConstants.XSL_CHOOSE, null, XSDL.UNTYPED_ANY);
		try {
			TmWhenIterator whens = choose.getWhenList().iterator();
			while (whens.hasNext()) {
				TmWhen when = whens.next();
				handler.startElement(XslConstants.XSL_WHEN, null, XSDL.UNTYPED_ANY);
				try {
					// A when without a test is still written, only without its test attribute.
					if (when.getTest() != null) {
						handler.attribute(XslConstants.ATTR_TEST, style.format(when.getTest().getExpression(), when), null);
					}
					TemplateBodyWriter.formatTemplateBody(when.getTemplateBody(), handler, style);
				} finally {
					handler.endElement(XslConstants.XSL_WHEN, null, XSDL.UNTYPED_ANY);
				}
			}
			if (choose.getOtherwise() != null) {
				handler.startElement(XslConstants.XSL_OTHERWISE, null, XSDL.UNTYPED_ANY);
				try {
					TemplateBodyWriter.formatTemplateBody(choose.getOtherwise().getTemplateBody(), handler, style);
				} finally {
					handler.endElement(XslConstants.XSL_OTHERWISE, null, XSDL.UNTYPED_ANY);
				}
			}
		} finally {
			handler.endElement(XslConstants.XSL_CHOOSE, null, XSDL.UNTYPED_ANY);
		}
	}
}
