/*
 * Writes a message model node as an XSL message element whose content is the node's template body.
 * It has no attributes, so each child goes straight to the style for formatting.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmMessage;
import com.tibco.xml.transform.model.TmNode;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based message node formatter.
 */
class MessageNodeFormatter implements TmMessageFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmMessage message = (TmMessage) node;
        
        handler.startElement(XslConstants.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
        try {
            TemplateBodyWriter.formatTemplateBody(message.getTemplateBody(), handler, style);
            
        } finally {
            // Closing in finally keeps the handler's element nesting balanced when a child throws.
            handler.endElement(XslConstants.XSL_MESSAGE, null, XSDL.UNTYPED_ANY);
        }
    }
}
