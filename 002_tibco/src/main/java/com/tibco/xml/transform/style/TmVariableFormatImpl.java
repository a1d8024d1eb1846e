/*
 * Writes a variable node as an XSL variable element: the name attribute when set, a select
 * attribute rendered by the style's expression formatter in the variable's lexical context, then
 * any template body through the shared body writer.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmVariable;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Formats a variable to XML stream.
 */
class TmVariableFormatImpl implements TmVariableFormat {
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmVariable variable = (TmVariable) node;

		handler.startElement(XslConstants.XSL_VARIABLE, null, XSDL.UNTYPED_ANY);
		try {
			ExpandedName name = variable.getName();
			if (name != null) {
				handler.attribute(XslConstants.ATTR_NAME, name, null);
			}

			QmExprBundle select = variable.getSelect();
			// A variable may carry both a select and a body; both are written, the select first as
			// an attribute, because attributes have to come before child content.
			if (select != null) {
				handler.attribute(XslConstants.ATTR_SELECT, style.format(select.getExpression(), variable),
						null);
			}

			TemplateBodyWriter.formatTemplateBody(variable.getTemplateBody(), handler, style);
		} finally {
			handler.endElement(XslConstants.XSL_VARIABLE, null, XSDL.UNTYPED_ANY);
		}
	}
}
