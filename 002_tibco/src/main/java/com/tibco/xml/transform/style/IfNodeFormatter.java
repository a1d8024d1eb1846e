/*
 * Writes an if model node as an XSL if element. A test attribute comes first when the node has a
 * test expression, followed by the template body children, each formatted by the style.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmIf;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based if node formatter.
 */
class IfNodeFormatter implements TmIfFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmIf ifNode = (TmIf) node;
        
        handler.startElement(XslConstants.XSL_IF, null, XSDL.UNTYPED_ANY);
        try {
            QmExprBundle testExprBundle = ifNode.getTest();
            if (testExprBundle!=null) {
                // The test text comes from the style formatting the bundle's expression in the
                // context of this node, the same way for-each builds its select.
                handler.attribute(XslConstants.ATTR_TEST, style.format(
                        testExprBundle.getExpression(),ifNode), null);
            }
            
            TemplateBodyWriter.formatTemplateBody(ifNode.getTemplateBody(), handler, style);
        } finally {
            handler.endElement(XslConstants.XSL_IF, null, XSDL.UNTYPED_ANY);
        }
    }
}
