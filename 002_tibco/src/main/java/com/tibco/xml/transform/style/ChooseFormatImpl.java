package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmChoose;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

class ChooseFormatImpl implements TmChooseFormat {
	/**
	 * Writes an empty choose element with no attributes or children.
	 */
	public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {

		TmChoose choose = (TmChoose) node;

		handler.startElement(XslConstants.XSL_CHOOSE, null, XSDL.UNTYPED_ANY);
		handler.endElement(XslConstants.XSL_CHOOSE, null, XSDL.UNTYPED_ANY);
	}
}
