package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based literal result element formatter.
 */
class LiteralResultElementFormatter implements TmLiteralResultElementFormat {
    /**
     * Writes the literal result element under its own name, around the template body.
     */
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmLiteralResultElement lre = (TmLiteralResultElement) node;
        
        handler.startElement(lre.getName(), null, XSDL.UNTYPED_ANY);
        try {
            TemplateBodyWriter.formatTemplateBody(lre.getTemplateBody(), handler, style);
        } finally {
            handler.endElement(lre.getName(), null, XSDL.UNTYPED_ANY);
        }
    }
}
