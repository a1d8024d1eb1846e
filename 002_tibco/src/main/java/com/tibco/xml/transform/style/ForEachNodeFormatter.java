/*
 * Writes a for-each model node as an XSL for-each element through the content handler. The
 * optional select attribute comes first, then each template body child formatted by the style,
 * then the end tag.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmForEach;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based for-each node formatter.
 */
class ForEachNodeFormatter implements TmForEachFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmForEach forEach = (TmForEach) node;
        
        handler.startElement(XslConstants.XSL_FOR_EACH, null, XSDL.UNTYPED_ANY);
        try {
            QmExprBundle selectExprBundle = forEach.getSelect();
            if (selectExprBundle!=null) {
                // The style produces the select text from the bundle's expression, with this node
                // passed as context. A null bundle only leaves the attribute off.
                handler.attribute(XslConstants.ATTR_SELECT, style.format(
                        selectExprBundle.getExpression(),forEach), null);
            }
            
            TemplateBodyWriter.formatTemplateBody(forEach.getTemplateBody(), handler, style);
        } finally {
            handler.endElement(XslConstants.XSL_FOR_EACH, null, XSDL.UNTYPED_ANY);
        }
    }
}
