/*
 * Writes a for-each-group model node out as an XSL for-each-group element through a SAX-style
 * content handler. The element is opened, given a select attribute when the node has a select
 * expression, and filled with the node's template body through TemplateBodyWriter, which hands
 * each child back to the style. Then the element is closed.
 */
package com.tibco.xml.transform.style;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.transform.model.TmForEachGroup;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.helpers.DefaultXmlConvention;
import com.tibco.xml.xquery.model.QmExprBundle;

import org.xml.sax.SAXException;

/**
 * Default implementation for sax based for-each-group node formatter.
 */
class ForEachGroupNodeFormatter implements TmForEachGroupFormat {
    @Override
    public void format(TmNode node, XmlContentHandler handler, TmStyle style) throws SAXException {
        TmForEachGroup forEachGroup = (TmForEachGroup) node;
        
        handler.startElement(XslConstants.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
        try {
            QmExprBundle selectExprBundle = forEachGroup.getSelect();
            if (selectExprBundle!=null) {
                // Unlike for-each, the select text comes from the bundle's own serialized form,
                // with prefixes resolved from this node's namespace context, rather than from
                // style.format.
                String select = selectExprBundle.getSerializedForm(
                        TmXmlBridge.getNamespaceToPrefixResolver(forEachGroup),
                        DefaultXmlConvention.getInstance());
                handler.attribute(XslConstants.ATTR_SELECT, select, null);
            }
            
            TemplateBodyWriter.formatTemplateBody(forEachGroup.getTemplateBody(), handler, style);
        } finally {
            // Closed in finally so the handler's start and end calls stay paired even when a child
            // throws.
            handler.endElement(XslConstants.XSL_FOR_EACH_GROUP, null, XSDL.UNTYPED_ANY);
        }
    }
}
