/*
 * Writes a text model node as an XSL text element with no attributes. Its content is the template
 * body children, formatted one by one through the style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmText;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based text node formatter.
 */
class TextNodeFormatter implements TmTextFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmText text = (TmText) node;
        
        handler.startElement(XslConstants.XSL_TEXT, null, XSDL.UNTYPED_ANY);
        try {
            TemplateBodyWriter.formatTemplateBody(text.getTemplateBody(), handler, style);
        } finally {
            // In finally so an exception from a child still leaves the element closed.
            handler.endElement(XslConstants.XSL_TEXT, null, XSDL.UNTYPED_ANY);
        }
    }
}
