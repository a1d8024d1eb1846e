/*
 * Writes a for model node as an XSL for element. A name attribute and a select attribute are
 * written, each only when present, followed by the template body children formatted by the style,
 * all inside one start and end tag.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmFor;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based for node formatter.
 */
class ForNodeFormatter implements TmForFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmFor forNode = (TmFor) node;
        
        handler.startElement(XslConstants.XSL_FOR, null, XSDL.UNTYPED_ANY);
        try {
            ExpandedName name = forNode.getName();
            if (name!=null) {
                // The name is handed over as an ExpandedName rather than a string.
                handler.attribute(XslConstants.ATTR_NAME, name, null );
            }

            QmExprBundle select = forNode.getSelect();
            if (select!=null) {
                handler.attribute(XslConstants.ATTR_SELECT, style.format(
                        select.getExpression(),forNode), null);
            }

            TemplateBodyWriter.formatTemplateBody(forNode.getTemplateBody(), handler, style);
        } finally {
            // Runs in finally so the end tag is written even when an attribute or child throws,
            // keeping start and end calls paired.
            handler.endElement(XslConstants.XSL_FOR, null, XSDL.UNTYPED_ANY);
        }
    }
}
