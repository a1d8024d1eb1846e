package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmLiteralResultElement;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based literal result element formatter.
 */
class LiteralResultElementFormatter implements TmLiteralResultElementFormat {
    /**
     * Writes the literal result element under its own name, then a child element holding that name
     * as text, then the template body.
     */
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmLiteralResultElement lre = (TmLiteralResultElement) node;
        
        handler.startElement(lre.getName(), null, XSDL.UNTYPED_ANY);
        try {
            // This is a child element named by ATTR_NAME, not an attribute, and it comes before
            // the body.
            handler.startElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(lre.getName(), false);
            } finally {
                handler.endElement(XslConstants.ATTR_NAME, null, XSDL.UNTYPED_ANY);
            }
            
            TemplateBodyWriter.formatTemplateBody(lre.getTemplateBody(), handler, style);
        } finally {
            handler.endElement(lre.getName(), null, XSDL.UNTYPED_ANY);
        }
    }
}
