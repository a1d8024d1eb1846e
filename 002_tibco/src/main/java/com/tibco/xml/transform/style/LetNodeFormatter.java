/*
 * Writes a let model node as an XSL let element with optional name and select attributes, in that
 * order. These are followed by the template body, formatted child by child through the style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmLet;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based let node formatter.
 */
class LetNodeFormatter implements TmLetFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmLet letNode = (TmLet) node;
        
        handler.startElement(XslConstants.XSL_LET, null, XSDL.UNTYPED_ANY);
        try {
            // A null name or null select only omits that attribute; the element and its body are
            // still written.
            ExpandedName name = letNode.getName();
            if (name!=null) {
                handler.attribute(XslConstants.ATTR_NAME, name, null );
            }

            QmExprBundle select = letNode.getSelect();
            if (select!=null) {
                handler.attribute(XslConstants.ATTR_SELECT, style.format(
                        select.getExpression(),letNode), null);
            }
                
            TemplateBodyWriter.formatTemplateBody(letNode.getTemplateBody(), handler, style);
        } finally {
            // In finally, so the element is closed even if formatting the body fails.
            handler.endElement(XslConstants.XSL_LET, null, XSDL.UNTYPED_ANY);
        }
    }
}
